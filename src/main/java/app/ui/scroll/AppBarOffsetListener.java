/*
 * Fades and hides a fragment's slide container as its app bar collapses, and pauses or resumes it
 * at the fully collapsed point.
 */
package app.ui.scroll;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final TrackDetailFragment fragment;

    public AppBarOffsetListener(TrackDetailFragment trackDetailFragment) {
        this.fragment = trackDetailFragment;
    }

    @Override // com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        TrackDetailFragment trackDetailFragment = this.fragment;
        // Offsets are zero or negative, so remainingRange is the distance still left to collapse;
        // e.g. range 300 and offset -250 give 50, and alpha 50 / 300 * 3 = 0.5.
        int remainingRange = appBarLayout.getTotalScrollRange() - Math.abs(i);
        // Stays fully opaque until the last third of the collapse, then fades out.
        float alpha = ((float) remainingRange / appBarLayout.getTotalScrollRange()) * 3.0f;
        if (trackDetailFragment.getBinding() != null) {
            View slideContainer = trackDetailFragment.getBinding().slideContainer;
            slideContainer.setAlpha(alpha);
            slideContainer.setVisibility(alpha <= 0.0f ? 8 : 0);
        }
        // The paused flag makes hideSlideContainer run on every callback at full collapse but
        // showSlideContainer only on the first callback after leaving it.
        if (remainingRange == 0) {
            trackDetailFragment.paused = true;
            trackDetailFragment.hideSlideContainer();
        } else if (trackDetailFragment.paused) {
            trackDetailFragment.paused = false;
            trackDetailFragment.showSlideContainer();
        }
    }
}

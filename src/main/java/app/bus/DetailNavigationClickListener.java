package app.bus;

import android.view.View;

import app.ui.scroll.TrackDetailFragment;

/**
 * The detail screens' role of ClickActionListener (kind 12), copied verbatim so the detail base
 * class does not depend on the other screens: the toolbar's navigation button.
 */
public final class DetailNavigationClickListener implements View.OnClickListener {
    public final Object target;

    public DetailNavigationClickListener(TrackDetailFragment trackDetailFragment) {
        this.target = trackDetailFragment;
    }

    @Override
    public void onClick(View view) {
                TrackDetailFragment fragment = (TrackDetailFragment) target;
                fragment.onActionButtonClick();
    }
}

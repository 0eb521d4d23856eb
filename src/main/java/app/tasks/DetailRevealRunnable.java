/*
 * A Runnable posted for a TrackDetailFragment that makes the header, details and floating button
 * visible, but only while the fragment still has its binding and its activity is not finishing.
 * The fragment's revealed flag picks the path: once it is set, the views are snapped to full
 * opacity and shown; on the first run the flag is set and the views are animated in. The flag
 * lives on the fragment, so any later run for the same fragment takes the plain path.
 */
package app.tasks;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import app.ui.scroll.TrackDetailFragment;

/**
 * The detail screens' role of DispatchRunnable (tag 12), moved here verbatim so the detail base
 * class does not depend on the other screens: reveals the header, details and button.
 */
public final class DetailRevealRunnable implements Runnable {
    /**
     * Holds the fragment as an Object, and run casts it back; the only constructor takes a
     * TrackDetailFragment, so the cast holds.
     */
    public final Object target;

    public DetailRevealRunnable(TrackDetailFragment trackDetailFragment) {
        target = trackDetailFragment;
    }

    @Override
    public final void run() {
                    TrackDetailFragment fragment = (TrackDetailFragment) target;
                    // With no binding there are no views to touch, so the run does nothing.
                    if (fragment.getBinding() != null) {
                        Activity activity = fragment.getActivity();
                        // A null activity still passes here; only a finishing activity skips the
                        // reveal.
                        if (activity == null || !activity.isFinishing()) {
                            // Already revealed: go straight to the final state so a repeated run
                            // does not replay the fade.
                            if (fragment.revealed) {
                                fragment.getBinding().header.setAlpha(1.0F);
                                // Visibility 0 is View.VISIBLE.
                                fragment.getBinding().header.setVisibility(0);
                                fragment.getBinding().details.setAlpha(1.0F);
                                fragment.getBinding().details.setVisibility(0);
                                fragment.getBinding().fab.setAlpha(1.0F);
                                fragment.getBinding().fab.setVisibility(0);
                            } else {
                                // First reveal: fade the views in and pop the button.
                                fragment.revealed = true;
                                // Alpha is zeroed before the view is made visible, so it does not
                                // show at full opacity before the animator's first frame.
                                fragment.getBinding().header.setAlpha(0.0F);
                                fragment.getBinding().header.setVisibility(0);
                                ObjectAnimator headerFade = ObjectAnimator.ofFloat(fragment.getBinding().header, View.ALPHA,
                                        new float[]{0.0F, 1.0F});
                                // Header and details each fade over 600 ms, started back to back
                                // so they run together.
                                headerFade.setDuration(600L);
                                headerFade.start();
                                fragment.getBinding().details.setAlpha(0.0F);
                                fragment.getBinding().details.setVisibility(0);
                                ObjectAnimator detailsFade = ObjectAnimator.ofFloat(fragment.getBinding().details, View.ALPHA,
                                        new float[]{0.0F, 1.0F});
                                detailsFade.setDuration(600L);
                                detailsFade.start();
                                fragment.getBinding().fab.setAlpha(0.0F);
                                fragment.getBinding().fab.setVisibility(0);
                                ObjectAnimator fabFade = ObjectAnimator.ofFloat(fragment.getBinding().fab, View.ALPHA,
                                        new float[]{0.0F, 1.0F});
                                ObjectAnimator fabScaleX = ObjectAnimator.ofFloat(fragment.getBinding().fab, View.SCALE_X,
                                        new float[]{0.0F, 1.0F});
                                ObjectAnimator fabScaleY = ObjectAnimator.ofFloat(fragment.getBinding().fab, View.SCALE_Y,
                                        new float[]{0.0F, 1.0F});
                                // The button's alpha and both scales play as one set over 600 ms,
                                // so it grows from zero size while fading in, in step with the
                                // other fades.
                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.playTogether(fabFade, fabScaleX, fabScaleY);
                                animatorSet.setDuration(600L);
                                animatorSet.start();
                            }
                        }
                    }
                
    }
}

/*
 * Sets its view to GONE when the animation it listens to ends. The stored animator and the marker
 * argument play no part in that.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the view once its fade-out animation ends.
 */
public final class HideViewListener extends AnimatorListenerAdapter {
    public final View view;
    public final Animator animator;

    public HideViewListener(View view, Animator animator, Object marker) {
        this.view = view;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
    }
}

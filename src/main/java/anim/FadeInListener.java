package anim;

import android.animation.AnimatorListenerAdapter;

/**
 * Listener of a fade-in; the view is already visible, so nothing is left to do at its ends.
 */
public final class FadeInListener extends AnimatorListenerAdapter {
    public FadeInListener(Object marker) {
    }
}

package app.playback;

import android.animation.ValueAnimator;

/**
 * Applies each animated value of the fade as the engine volume.
 */
public final class FadeInUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final VolumeFader fader;

    public FadeInUpdateListener(VolumeFader fader) {
        this.fader = fader;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.fader.audioPlayer.setVolume((Float) animator.getAnimatedValue());
    }
}

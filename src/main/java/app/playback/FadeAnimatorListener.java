package app.playback;

import android.animation.Animator;

/**
 * End and cancel behave alike: the callback runs first, then the volume is restored, so the player
 * isn't left at 0 for the next playback. fadeOut passes the same callback and volume for both.
 */
public final class FadeAnimatorListener implements Animator.AnimatorListener {
    public final sa.a_2 endCallback;
    public final VolumeFader fader;
    public final float endVolume;
    public final sa.a_2 cancelCallback;
    public final float cancelVolume;

    public void onAnimationRepeat(Animator animator) {
        d6.e_2.f(animator, "animator");
    }

    public void onAnimationStart(Animator animator) {
        d6.e_2.f(animator, "animator");
    }

    public FadeAnimatorListener(sa.a_2 endCallback, VolumeFader volumeFader, float endVolume, sa.a_2 cancelCallback, float cancelVolume) {
        this.endCallback = endCallback;
        this.fader = volumeFader;
        this.endVolume = endVolume;
        this.cancelCallback = cancelCallback;
        this.cancelVolume = cancelVolume;
    }

    public void onAnimationEnd(Animator animator) {
        d6.e_2.f(animator, "animator");
        this.endCallback.a();
        this.fader.audioPlayer.scaleTime(this.endVolume);
    }

    public void onAnimationCancel(Animator animator) {
        d6.e_2.f(animator, "animator");
        this.cancelCallback.a();
        this.fader.audioPlayer.scaleTime(this.cancelVolume);
    }
}

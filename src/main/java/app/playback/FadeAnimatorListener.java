/*
 * Animator listener for a volume fade. On end it runs one callback and then sets the fader's
 * player to a fixed volume; on cancel it does the same with a second callback and volume. Start
 * and repeat only check their argument.
 */
package app.playback;

import android.animation.Animator;

public final class FadeAnimatorListener implements Animator.AnimatorListener {
    public final kotlin.jvm.functions.Function0 endCallback;
    public final VolumeFader fader;
    public final float endVolume;
    public final kotlin.jvm.functions.Function0 cancelCallback;
    public final float cancelVolume;

    public void onAnimationRepeat(Animator animator) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animator, "animator");
    }

    public void onAnimationStart(Animator animator) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animator, "animator");
    }

    public FadeAnimatorListener(kotlin.jvm.functions.Function0 endCallback, VolumeFader volumeFader, float endVolume, kotlin.jvm.functions.Function0 cancelCallback, float cancelVolume) {
        this.endCallback = endCallback;
        this.fader = volumeFader;
        this.endVolume = endVolume;
        this.cancelCallback = cancelCallback;
        this.cancelVolume = cancelVolume;
    }

    public void onAnimationEnd(Animator animator) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animator, "animator");
        // The callback runs before the volume is set, so whatever it does happens at the animated
        // level.
        this.endCallback.invoke();
        this.fader.audioPlayer.setVolume(this.endVolume);
    }

    /**
     * Android's Animator.cancel() notifies onAnimationCancel and then onAnimationEnd, so a
     * cancelled fade runs both callbacks and both volume settings, with the end pair last.
     */
    public void onAnimationCancel(Animator animator) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animator, "animator");
        this.cancelCallback.invoke();
        this.fader.audioPlayer.setVolume(this.cancelVolume);
    }
}

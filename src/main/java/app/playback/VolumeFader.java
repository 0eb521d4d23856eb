/*
 * Fades a PlayerEngine's volume in or out over 500 ms with a ValueAnimator, or skips the fade when
 * the matching preference is off. Both fades first re-apply the player's current volume, then
 * animate between 0 and the audioPlayerVolume preference. The caller's callback runs at the start
 * of a fade-in, so playback begins at volume 0, and at the end of a fade-out. Per-frame values go
 * to FadeInUpdateListener or FadeOutUpdateListener.
 */
package app.playback;

import android.animation.Animator;
import android.animation.ValueAnimator;

import app.bus.AppPreferences;

public final class VolumeFader {
    /**
     * Every volume change made by the fades goes through this player's setVolume.
     */
    public final PlayerEngine audioPlayer;

    public VolumeFader(PlayerEngine playerEngine) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerEngine, "audioPlayer");
        this.audioPlayer = playerEngine;
    }

    /**
     * Re-applies what getVolume() returns through setVolume(). For SoundTouchAudioPlayer that is
     * its stored, clamped volume.
     */
    public final void applyVolume() {
        this.audioPlayer.setVolume(this.audioPlayer.getVolume());
    }

    public final void fadeIn(final kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
        applyVolume();
        AppPreferences preferences = AppPreferences.getInstance();
        // With fade-in off, the callback runs immediately and no animator is created.
        if (!preferences.useFadeInOnPlay.getValue(preferences, AppPreferences.properties[29])) {
            callback.invoke();
            return;
        }
        final float audioPlayerVolume2 = AppPreferences.getInstance().getAudioPlayerVolume();
        // The target is the preference volume, not the player's stored volume; a preference of 0.8
        // animates from 0 to 0.8.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, audioPlayerVolume2);
        ofFloat.setDuration(500);
        // A repeat count of 0 plays once, so the repeat mode has no effect.
        ofFloat.setRepeatCount(0);
        ofFloat.setRepeatMode(1);
        ofFloat.addUpdateListener(new FadeInUpdateListener(this));
        ofFloat.addListener(new Animator.AnimatorListener() {

            public void onAnimationRepeat(Animator animator) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animator, "animator");
            }

            public void onAnimationEnd(Animator animator) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animator, "animator");
                VolumeFader.this.audioPlayer.setVolume(audioPlayerVolume2);
            }

            // Cancel and end both settle at the target, so an interrupted fade-in does not stay
            // quiet.
            public void onAnimationCancel(Animator animator) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animator, "animator");
                VolumeFader.this.audioPlayer.setVolume(audioPlayerVolume2);
            }

            // Volume drops to 0 before the callback runs, so any playback the callback starts
            // begins silent.
            public void onAnimationStart(Animator animator) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animator, "animator");
                VolumeFader.this.audioPlayer.setVolume(0.0f);
                callback.invoke();
            }
        });
        ofFloat.start();
    }

    public final void fadeOut(final kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
        applyVolume();
        AppPreferences preferences = AppPreferences.getInstance();
        if (!preferences.useFadeOutOnPause.getValue(preferences, AppPreferences.properties[30])) {
            callback.invoke();
            return;
        }
        final float audioPlayerVolume2 = AppPreferences.getInstance().getAudioPlayerVolume();
        ValueAnimator ofFloat = ValueAnimator.ofFloat(audioPlayerVolume2, 0.0f);
        ofFloat.setDuration(500);
        ofFloat.setRepeatCount(0);
        ofFloat.setRepeatMode(1);
        ofFloat.addUpdateListener(new FadeOutUpdateListener(this));
        // The same callback and volume are used for end and cancel. After the callback runs, the
        // volume is restored to the preference level (0.8 after a fade from 0.8 to 0) for the next
        // play.
        ofFloat.addListener(new FadeAnimatorListener(callback, this, audioPlayerVolume2, callback, audioPlayerVolume2));
        ofFloat.start();
    }
}

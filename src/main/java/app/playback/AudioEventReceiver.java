/*
 * Turns system audio-route broadcasts into playback control for a MusicService. onReceive sorts
 * each broadcast by action, reads its state extras and logs them. For a matching state change it
 * calls pauseIfAllowed or resumeIfAllowed. Those two check whether the service is playing and
 * check a user preference before calling pause or requestPlay, so a broadcast alone never changes
 * playback while its preference is off. Sticky broadcasts replayed at registration are ignored.
 */
package app.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravador.musicat.service.MusicService;

import app.music.CrashLogger;
import app.bus.AppPreferences;

public final class AudioEventReceiver extends BroadcastReceiver {
    public boolean registered;
    public final MusicService service;

    /**
     * Pauses only when the service is playing and the headsetPauseOnDisconn preference is on; in
     * any other case it does nothing.
     */
    public final void pauseIfAllowed() {
        if (this.service.isPlaying()) {
            AppPreferences preferences = AppPreferences.getInstance();
            if (preferences.headsetPauseOnDisconn.getValue(preferences, AppPreferences.properties[25])) {
                this.service.pause();
            }
        }
    }

    public AudioEventReceiver(MusicService musicService) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(musicService, "service");
        this.service = musicService;
    }

    /**
     * Mirror of pauseIfAllowed: asks the service to play only when it is not already playing and
     * headsetResumeOnConn is on.
     */
    public final void resumeIfAllowed() {
        if (!this.service.isPlaying()) {
            AppPreferences preferences = AppPreferences.getInstance();
            if (preferences.headsetResumeOnConn.getValue(preferences, AppPreferences.properties[24])) {
                this.service.requestPlay();
            }
        }
    }

    public void onReceive(Context context, Intent intent) {
        Integer num;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intent, "intent");
        Bundle extras = intent.getExtras();
        // isInitialStickyBroadcast is true for the cached sticky value delivered at registration,
        // so skipping it keeps the act of registering from pausing or resuming on an old state.
        if (!isInitialStickyBroadcast()) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED":
                    // getInt without a default yields 0 for an absent key, so a present Bundle
                    // that lacks STATE reads as 0; a null Bundle gives null, and then no branch
                    // acts.
                    Integer valueOf = extras == null ? null : Integer.valueOf(extras.getInt("android.bluetooth.profile.extra.STATE"));
                    if (extras == null) {
                        num = null;
                    } else {
                        num = Integer.valueOf(extras.getInt("android.bluetooth.profile.extra.PREVIOUS_STATE"));
                    }
                    CrashLogger crashLogger = CrashLogger.INSTANCE;
                    crashLogger.logVerbose(AudioEventReceiverTag.TAG, "onReceive: ACTION_CONNECTION_STATE_CHANGED(state=" + valueOf + ", previousState=" + num + ')');
                    // Only exact pairs act: state 0 after 3 pauses, and state 2 after 1 resumes.
                    // For example, state 0 after 2 falls through to the last branch and is
                    // ignored.
                    if (valueOf != null && valueOf.intValue() == 0 && num != null && num.intValue() == 3) {
                        pauseIfAllowed();
                        return;
                    } else if (valueOf != null && valueOf.intValue() == 2 && num != null && num.intValue() == 1) {
                        resumeIfAllowed();
                        return;
                    } else {
                        return;
                    }
                case "android.intent.action.HEADSET_PLUG":
                    // Here a missing state reads as -1, which matches neither branch; 0 pauses and
                    // 1 resumes.
                    Integer valueOf2 = extras == null ? null : Integer.valueOf(extras.getInt("state", -1));
                    CrashLogger crashLogger2 = CrashLogger.INSTANCE;
                    crashLogger2.logVerbose(AudioEventReceiverTag.TAG, "onReceive: ACTION_HEADSET_PLUG(state=" + valueOf2 + ")");
                    if (valueOf2 != null && valueOf2.intValue() == 0) {
                        pauseIfAllowed();
                        return;
                    } else if (valueOf2 != null && valueOf2.intValue() == 1) {
                        resumeIfAllowed();
                        return;
                    } else {
                        return;
                    }
                case "android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED":
                    // Same pattern as the A2DP case with its own values: 10 after 12 pauses and 12
                    // after 10 resumes. STATE defaults to -1 here, while PREVIOUS_STATE still
                    // defaults to 0.
                    Integer valueOf3 = extras == null ? null : Integer.valueOf(extras.getInt("android.bluetooth.profile.extra.STATE", -1));
                    if (extras == null) {
                        num = null;
                    } else {
                        num = Integer.valueOf(extras.getInt("android.bluetooth.profile.extra.PREVIOUS_STATE"));
                    }
                    CrashLogger.INSTANCE.logVerbose(AudioEventReceiverTag.TAG, "onReceive: ACTION_AUDIO_STATE_CHANGED(state=" + valueOf3 + ", previousState=" + num + ')');
                    if (valueOf3 != null && valueOf3.intValue() == 10 && num != null && num.intValue() == 12) {
                        pauseIfAllowed();
                        return;
                    } else if (valueOf3 != null && valueOf3.intValue() == 12 && num != null && num.intValue() == 10) {
                        resumeIfAllowed();
                        return;
                    } else {
                        return;
                    }
                // There is no state to check, so every noisy broadcast goes to pauseIfAllowed, and
                // this action never resumes.
                case "android.media.AUDIO_BECOMING_NOISY":
                    CrashLogger crashLogger3 = CrashLogger.INSTANCE;
                    crashLogger3.logDebug(AudioEventReceiverTag.TAG, "onReceive: AUDIO_BECOMING_NOISY");
                    pauseIfAllowed();
                    return;
                default:
                    return;
            }
        }
    }
}

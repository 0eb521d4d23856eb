/*
 * Reacts to system audio-focus changes by ducking, pausing or resuming the player held by a
 * MediaSessionBridge. A transient loss pauses music that is playing and sets the bridge's
 * resumeAfterFocusLoss flag. A later gain resets the volume and, if that flag is set and nothing
 * is playing, clears the flag and asks the service to play again. A permanent loss pauses and
 * clears the flag, so a later gain does not restart playback. The bridge's service field is read
 * again before each use and may be null, in which case that step is skipped.
 */
package app.playback;

import android.media.AudioManager;

import com.dravador.musicat.service.MusicService;
import kotlin.jvm.internal.Intrinsics;
import app.music.CrashLogger;

/**
 * Приём данных от аудиофокуса
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    /**
     * The bridge whose service, duck method and resumeAfterFocusLoss flag every branch reads or
     * writes.
     */
    public final MediaSessionBridge this$0;

    public AudioFocusListener(MediaSessionBridge mediaSessionBridge) {
        this.this$0 = mediaSessionBridge;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        MediaSessionBridge this$0 = this.this$0;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        switch (focusChange) {
            // -3 is the transient loss that allows ducking: duck(true) is called, nothing is
            // paused, and the resume flag is left as it was.
            case -3:
                CrashLogger.INSTANCE.logVerbose(AudioFocusLogTags.TAG, "onAudioFocusChange: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                this$0.duck(true);
                return;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT /*-2*/: {
                CrashLogger.INSTANCE.logVerbose(AudioFocusLogTags.TAG, "onAudioFocusChange: received AUDIOFOCUS_LOSS_TRANSIENT");
                MusicService playingService = this$0.service;
                if (playingService != null && playingService.isPlaying()) {
                    // Set before pausing so the gain branch can tell that this pause should be
                    // undone.
                    this$0.resumeAfterFocusLoss = true;
                    MusicService service = this$0.service;
                    if (service != null) {
                        service.pause();
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                CrashLogger.INSTANCE.logVerbose(AudioFocusLogTags.TAG, "onAudioFocusChange: received AUDIOFOCUS_GAIN");
                MusicService service = this$0.service;
                if (service != null) {
                    // Runs on every gain, whatever loss came before, putting the service's saved
                    // volume back.
                    service.setVolume(service.getSavedVolume(), false);
                }
                MusicService playingService = this$0.service;
                // Resumes only when the flag is set and the service is not already playing. For
                // example, a transient loss while playing sets the flag; a gain while still paused
                // clears it and calls requestPlay. If service is null here, the flag is still
                // cleared but nothing starts.
                if (this$0.resumeAfterFocusLoss && (playingService == null || !playingService.isPlaying())) {
                    this$0.resumeAfterFocusLoss = false;
                    MusicService resumedService = this$0.service;
                    if (resumedService != null) {
                        resumedService.requestPlay();
                        return;
                    }
                    return;
                }
                return;
            }
            default:
                return;
            case AudioManager.AUDIOFOCUS_LOSS /*-1*/: {
                CrashLogger.INSTANCE.logVerbose(AudioFocusLogTags.TAG, "onAudioFocusChange: received AUDIOFOCUS_LOSS");
                MusicService playingService = this$0.service;
                if (playingService != null && playingService.isPlaying()) {
                    MusicService service = this$0.service;
                    if (service != null) {
                        service.pause();
                    }
                    // Reached only when music was playing; clearing the flag cancels any resume
                    // left pending by an earlier transient loss.
                    this$0.resumeAfterFocusLoss = false;
                    return;
                }
                return;
            }
        }
    }
}

/*
 * Holds audio focus for the music service through one AudioFocusRequest built at construction,
 * whose focus changes go to an AudioFocusListener given this bridge. activate requests the focus
 * and deactivate abandons the same request. isPlayPending reports the public resumeAfterFocusLoss
 * flag.
 */
package app.playback;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import com.dravador.musicat.service.MusicService;

import app.bus.AppEnvironment;
import app.bus.AppPreferences;

/**
 * Holds the audio focus while a song is open; AudioFocusListener reacts to its changes.
 */
public final class MediaSessionBridge {
    public final MusicService service;
    public boolean resumeAfterFocusLoss;
    public final AudioManager audioManager;
    public final AudioFocusRequest focusRequest;

    public MediaSessionBridge(MusicService service) {
        this.service = service;
        this.audioManager = (AudioManager) AppEnvironment.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        // AudioFocusRequest.Builder needs API 26 or later; the request asks for full focus with
        // media usage and music content.
        this.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                .setOnAudioFocusChangeListener(new AudioFocusListener(this))
                .build();
    }

    public final boolean isPlayPending() {
        return this.resumeAfterFocusLoss;
    }

    public final void activate() {
        // The result of the request is ignored, so a denied request changes nothing here.
        this.audioManager.requestAudioFocus(this.focusRequest);
    }

    public final void deactivate() {
        this.audioManager.abandonAudioFocusRequest(this.focusRequest);
    }

    /**
     * Lowers the volume while another app speaks, when ducking is on; regaining the focus
     * restores it.
     */
    public final void duck(boolean ducked) {
        // duck(false) and a null service do nothing. With ducking enabled, the volume becomes a
        // fifth of the saved volume: 0.5 saved gives 0.1.
        if (ducked && this.service != null) {
            AppPreferences prefs = AppPreferences.getInstance();
            if (prefs.useAudioDucking.getValue(prefs, AppPreferences.properties[26])) {
                this.service.setVolume(this.service.getSavedVolume() * 0.2f, false);
            }
        }
    }
}

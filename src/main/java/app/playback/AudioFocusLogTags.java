/*
 * Holds the log tag for the audio-focus listener, taken from MediaSessionBridge's simple class
 * name.
 */
package app.playback;

public final class AudioFocusLogTags {
    public static final String TAG = MediaSessionBridge.class.getSimpleName();
}

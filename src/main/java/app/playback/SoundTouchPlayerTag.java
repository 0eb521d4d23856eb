/*
 * Log tag for SoundTouchAudioPlayer and PlayerErrorCallback: the player's simple class name.
 */
package app.playback;

public final class SoundTouchPlayerTag {
    public static final String TAG = SoundTouchAudioPlayer.class.getSimpleName();
}

/*
 * Holds the log tag, equal to the engine class's simple name, that is used for its start messages.
 */
package app.playback;

public final class MediaPlayerTag {
   public static final String TAG = MediaPlayerEngine.class.getSimpleName();
}

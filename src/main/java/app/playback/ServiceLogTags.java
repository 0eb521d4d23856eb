/*
 * Holds the log tag taken from PlayerManager's simple class name.
 */
package app.playback;

public final class ServiceLogTags {
    public static final String TAG = PlayerManager.class.getSimpleName();
}

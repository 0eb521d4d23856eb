/*
 * Starts MusicService with the given action, always with request code 0.
 */
package app.music.session;

import android.app.PendingIntent;

/**
 * The notification's name for MusicServiceCommands.
 */
public final class PendingIntentFactory {
    public static PendingIntent create(String action) {
        return MusicServiceCommands.getPendingIntent(action, 0);
    }
}

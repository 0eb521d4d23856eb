package app.music.session;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dravador.musicat.service.MusicService;

import app.bus.AppEnvironment;

/**
 * Builds the PendingIntents that start MusicService with one of its actions.
 */
public final class MusicServiceCommands {
    public static final MusicServiceCommands INSTANCE = new MusicServiceCommands();
    public static final MusicServiceCommands instance = INSTANCE;

    public static PendingIntent getPendingIntent(String action, int requestCode) {
        Context context = AppEnvironment.getInstance().getContext();
        Intent intent = new Intent(context, MusicService.class).setAction(action);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Background starts of a plain service are not allowed from API 26 on.
        if (Build.VERSION.SDK_INT >= 26) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    /** The call form with request code and flags; flags are fixed and mask is unused. */
    public static PendingIntent buildPendingIntent(MusicServiceCommands commands, String action, int requestCode, int flags, int mask) {
        return getPendingIntent(action, requestCode);
    }

    public static PendingIntent getPendingIntent$default(MusicServiceCommands commands, String action, int requestCode, int flags, int mask) {
        return getPendingIntent(action, requestCode);
    }
}

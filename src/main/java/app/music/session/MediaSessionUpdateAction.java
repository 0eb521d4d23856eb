/*
 * Refreshes what is shown outside the app for the current track. It starts an artwork load whose
 * result goes to MetadataUpdateCallback, broadcasts the playback state to the 3x1 home screen
 * widget and, if asked, refreshes the notification. It returns Unit, so it can be passed as a
 * Kotlin Function0.
 */
package app.music.session;

import android.content.ComponentName;
import android.content.Intent;

import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.service.WidgetProvider3x1;

import app.bus.ArtworkLoader;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.music.model.Song;
import app.music.CrashLogger;

public final class MediaSessionUpdateAction extends Lambda<Unit> implements Function0<Unit> {
    public final MusicService service;
    public final boolean notifyWidgets;

    public MediaSessionUpdateAction(MusicService service, boolean notifyWidgets) {
        super(0);
        this.service = service;
        this.notifyWidgets = notifyWidgets;
    }

    @Override
    public Unit invoke() {
        MusicService svc = service;
        boolean notify = notifyWidgets;

        CrashLogger logger = CrashLogger.INSTANCE;
        logger.logVerbose("MusicService", "updateMediaSessionData: called");

        Song song = svc.getCurrentSong();
        // The callback keeps the song read on the line above; the widget broadcast below is sent
        // right away and does not wait for the artwork.
        ArtworkLoader.Companion.getInstance().loadSongArt(song, true, new MetadataUpdateCallback(svc, notify, song));
        Song displaySong;
        // With an empty queue the widget gets Song.UNKNOWN rather than the current song.
        if (svc.isQueueEmpty()) {
            displaySong = Song.UNKNOWN;
        } else {
            displaySong = svc.getCurrentSong();
        }
        boolean isPlaying = svc.isPlaying();
        int shuffleMode = svc.getShuffleMode();
        int repeatMode = svc.getRepeatMode();

        Intent intent = new Intent("MusicServiceAction.app_widget.update")
                .putExtra("song", displaySong)
                .putExtra("is_playing", isPlaying)
                .putExtra("shuffle_mode", shuffleMode)
                .putExtra("repeat_mode", repeatMode)
                .putExtra("repeat_mode", repeatMode);

        // The explicit component limits the broadcast to WidgetProvider3x1.
        ComponentName component = new ComponentName(svc, WidgetProvider3x1.class);

        svc.sendBroadcast(intent.setComponent(component));

        // The notification refresh runs after the broadcast, and only when the caller passed true.
        if (notify) {
            svc.notificationHelper.update();
        }

        return Unit.INSTANCE;
    }
}

/*
 * Runs when a song finishes. It decides whether this play counts, records it in the play-count
 * table through the service's ContentResolver, and then either honours a pending sleep timer by
 * pausing or moves on to the next song.
 */
package app.music.session;

import android.content.ContentValues;
import android.net.Uri;

import com.dravador.musicat.service.MusicService;

import app.bus.AppEnvironment;
import database.DatabaseHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.music.model.Song;
import app.music.model.SongHelpersKt;
import app.music.CrashLogger;

public final class PlaybackCompletionAction extends Lambda<Unit> implements Function0<Unit> {
    public final MusicService service;
    public final Song song;

    public PlaybackCompletionAction(MusicService service, Song song) {
        super(0);
        this.service = service;
        this.song = song;
    }

    @Override
    public Unit invoke() {
        Song currentSong = service.getCurrentSong();
        currentSong.markPaused();
        CrashLogger logger = CrashLogger.INSTANCE;
        logger.logVerbose(SongHelpersKt.TAG,
                new StringBuilder("isDonePlayedTime: getPlayedTime = ")
                        .append(currentSong.lastPlayedTime + currentSong.pausedPlayedTime - currentSong.resumedPlayedTime)
                        .append(", duration * 0.5f = ")
                        .append(currentSong.duration * 0.5F)
                        .toString());
        // A play is counted once more than half of the song has been heard.
        boolean halfPlayed = currentSong.lastPlayedTime + currentSong.pausedPlayedTime - currentSong.resumedPlayedTime
                > currentSong.duration * 0.5F;
        // Example: lastPlayedTime 0, pausedPlayedTime 130000 and resumedPlayedTime 10000 give
        // 120000, against a duration of 200000 whose half is 100000, so the count goes up by one;
        // a value exactly equal to half does not count, because the test is strict.
        int newCount;
        if (halfPlayed) {
            newCount = currentSong.playCount + 1;
            // The same timestamp goes into the row and, on success, into the song's playDuration
            // field.
            long currentTime = System.currentTimeMillis();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", Long.valueOf(currentSong.songId));
            contentValues.put("play_count", Integer.valueOf(newCount));
            contentValues.put("time_played", Long.valueOf(currentTime));
            Uri uri = DatabaseHelper.URI;
            String selection = "_id = " + currentSong.songId;
            // The flag now holds the result of the update, or of the insert for a song without a
            // row; the in-memory count, play time and change notification follow only on success.
            android.content.ContentResolver resolver = service.getContentResolver();
            // The || short-circuits, so insert runs only when update changed no row.
            halfPlayed = resolver.update(uri, contentValues, selection, null) > 0 || resolver.insert(uri, contentValues) != null;
            if (halfPlayed) {
                currentSong.playCount = newCount;
                currentSong.playDuration = currentTime;
                AppEnvironment.getInstance().notifyChange(uri, null, 2);
            }
        }
        // A pending sleep timer is used up here: the flag is cleared so it acts only once, and
        // playback pauses instead of advancing.
        if (service.sleepTimerPending) {
            service.sleepTimerPending = false;
            service.requestPause();
        } else {
            service.requestNextWithOptions(false, true, true);
        }
        // The log names the song captured at construction, which can differ from the current song
        // used for the count.
        logger.logVerbose("MusicService",
                new StringBuilder("setDataSource('")
                        .append(SongHelpersKt.songNameOrUnknown(song))
                        .append("') onCompletion called")
                        .toString());
        return Unit.INSTANCE;
    }
}

package app.music.session;

import android.content.ContentValues;
import android.net.Uri;

import com.dravador.musicat.service.MusicService;

import app.bus.AppEnvironment;
import common.AppContextHolder;
import database.DatabaseHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.music.model.Song;
import app.music.model.SongHelpersKt;
import query.MediaQuery;
import app.music.CrashLogger;

public final class PlaybackCompletionAction extends Lambda implements Function0 {
    public final MusicService service;
    public final Song song;

    public PlaybackCompletionAction(MusicService service, Song song) {
        super(0);
        this.service = service;
        this.song = song;
    }

    @Override
    public Object invoke() {
        // markPaused runs before the played-time sum below, which reads pausedAt.
        Song currentSong = service.getCurrentSong();
        currentSong.markPaused();
        CrashLogger logger = CrashLogger.instance;
        logger.logVerbose(SongHelpersKt.TAG,
                android.support.v4.media.e_2.a("isDonePlayedTime: getPlayedTime = ")
                        .append(currentSong.accumulatedPlayTime + currentSong.pausedAt - currentSong.resumedAt)
                        .append(", duration * 0.5f = ")
                        .append(currentSong.duration * 0.5F)
                        .toString());
        // A play is counted once more than half of the song has been heard.
        boolean halfPlayed = currentSong.accumulatedPlayTime + currentSong.pausedAt - currentSong.resumedAt
                > currentSong.duration * 0.5F;
        int newCount;
        if (halfPlayed) {
            newCount = currentSong.playCount + 1;
            long currentTime = System.currentTimeMillis();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", Long.valueOf(currentSong.songId));
            contentValues.put("play_count", Integer.valueOf(newCount));
            contentValues.put("time_played", Long.valueOf(currentTime));
            MediaQuery query = MediaQuery.instance;
            Uri uri = DatabaseHelper.URI;
            String selection = "_id = " + currentSong.songId;
            // The flag now holds the result of the update; the in-memory count, play time and
            // change notification follow only if the row was updated.
            halfPlayed = MediaQuery.update(query, uri, contentValues, selection, null, 8);
            if (halfPlayed) {
                currentSong.playCount = newCount;
                currentSong.playDuration = currentTime;
                AppEnvironment.notifyChange(AppContextHolder.getInstance(), uri, null, 2);
            }
        }
        // A pending sleep timer takes effect once: the flag is cleared and playback pauses instead
        // of moving to the next song.
        if (service.sleepTimerPending) {
            service.sleepTimerPending = false;
            MusicService.requestPause(service, null, 1);
        } else {
            service.requestNextInternal(false, true, true);
        }
        logger.logVerbose("MusicService",
                android.support.v4.media.e_2.a("setDataSource('")
                        .append(SongHelpersKt.songNameOrUnknown(song))
                        .append("') onCompletion called")
                        .toString());
        return Unit.INSTANCE;
    }
}

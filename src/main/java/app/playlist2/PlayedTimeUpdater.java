/*
 * Maps a row from the app database (_id, time_played) to a song for the recently played list. It
 * searches the tracks list given at construction for the first song with a matching songId, stores
 * time_played in that song's playDuration, and returns Song.copy of it, or null when none matches.
 * getPlaylistTracks passes in the library snapshot it took.
 */
package app.playlist2;

import android.database.Cursor;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

import app.music.model.Song;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class PlayedTimeUpdater extends Lambda implements Function1{
/**
 * Song list searched on every row; its songs are changed in place when matched.
 */
public final List<Song> tracks;
public PlayedTimeUpdater(List<Song> tracks) {
    super(1);
    this.tracks = tracks;
}

@Override
public Object invoke(Object obj) {
    Cursor cursor = (Cursor) obj;
    Intrinsics.checkNotNullParameter(cursor, "cursor");
    long j = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    long j2 = cursor.getLong(cursor.getColumnIndexOrThrow("time_played"));
    Iterator<Song> it = this.tracks.iterator();
    Song match;
    while (true) {
        if (!it.hasNext()) {
            match = null;
            break;
        }
        match = it.next();
        Song song = match;
        // Stops at the first match, so duplicate ids in tracks leave later duplicates unchanged.
        if (j == song.songId) {
            song.playDuration = j2;

            break;
        }
    }

    Song song2 = match;
    if (song2 != null) {
        song2 = Song.copy(song2, 0L, null, 0L, null, 0L, null, 0L, null, 0, 0, 0L, false, 0L, 0, 0L, 0L, 65535);
    }
    return song2;
}
}

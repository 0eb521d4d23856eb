/*
 * Maps a row from the app database (_id, play_count) to a library song for the most played list.
 * It scans the SongRepository song list for the first song whose songId equals the row's _id,
 * writes play_count into that shared library song, and returns Song.copy of it, or null when no
 * library song matches. Each call rescans the whole library.
 */
package app.playlist2;

import android.database.Cursor;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import app.music.model.Song;

import app.bus.SongRepository;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class PlayCountUpdater extends Lambda implements Function1{
public static final PlayCountUpdater instance = new PlayCountUpdater();
public PlayCountUpdater() {
    super(1);
}

@Override
public Object invoke(Object obj) {
    Cursor cursor = (Cursor) obj;
    Intrinsics.checkNotNullParameter(cursor, "cursor");
    long j = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    int i = cursor.getInt(cursor.getColumnIndexOrThrow("play_count"));
    Iterator<Song> it = SongRepository.getInstance().getAllSongs().iterator();
    Song match;
    // Linear scan where the first match wins; if the iterator runs out, match is left null.
    while (true) {
        if (!it.hasNext()) {
            match = null;
            break;
        }
        match = it.next();
        Song song = match;
        if (j == song.songId) {
            song.playCount = i;

            break;
        }
    }
    Song song2 = match;
    // The play count is set on the repository's own Song object before Song.copy is applied, so
    // the library list sees it too.
    if (song2 != null) {
        song2 = Song.copy(song2, 0L, null, 0L, null, 0L, null, 0L, null, 0, 0, 0L, false, 0L, 0, 0L, 0L, 65535);
    }
    return song2;
}
}

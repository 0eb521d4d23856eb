/*
 * Maps one cursor row holding _id and play_count to a song. It scans SongRepository's full song
 * list for the first Song whose songId equals _id, stores the row's count on it and returns it. It
 * returns null when no song matches. getTracks passes the shared INSTANCE to
 * MediaResolver.queryAll for the most-played list.
 */
package app.playlist2;

import android.database.Cursor;

import java.util.Iterator;

import app.bus.SongRepository;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.music.model.Song;

public final class PlayCountMapper extends Lambda implements Function1 {
    public static final PlayCountMapper INSTANCE = new PlayCountMapper();

    @Override
    public Object invoke(Object o) {
        Object element;
        Cursor cursor = (Cursor) o;
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        int playCount = cursor.getInt(cursor.getColumnIndex("play_count"));
        Iterator<Song> it = SongRepository.companion.getInstance().getAllSongs().iterator();
        while (true) {
            if (!it.hasNext()) {
                element = null;
                break;
            }
            element = it.next();
            Song song = (Song) element;
            boolean matches;
            if (id == song.songId) {
                // The count goes onto the listed Song object itself, not onto a new one, so it is
                // still set after the query ends.
                song.playCount = playCount;
                matches = true;
            } else {
                matches = false;
            }
            if (matches) {
                break;
            }
        }
        return (Song) element;
    }

    public PlayCountMapper() {
        super(1);
    }
}

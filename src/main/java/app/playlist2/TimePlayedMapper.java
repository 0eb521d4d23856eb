/*
 * Maps one cursor row holding _id and time_played to a song from the list given at construction.
 * The first Song whose songId equals _id gets the row's time_played and is returned; with no match
 * the result is null. getTracks builds one per recently-played query from SongRepository's song
 * list.
 */
package app.playlist2;

import android.database.Cursor;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.music.model.Song;

public final class TimePlayedMapper extends Lambda implements Function1 {
    /**
     * Kept as the reference passed in and scanned in order for every row.
     */
    public final List<Song> songs;

    public TimePlayedMapper(List<Song> list) {
        super(1);
        this.songs = list;
    }

    @Override
    public Object invoke(Object o) {
        Object element;
        Cursor cursor = (Cursor) o;
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        long timePlayed = cursor.getLong(cursor.getColumnIndex("time_played"));
        Iterator<Song> it = this.songs.iterator();
        while (true) {
            if (!it.hasNext()) {
                element = null;
                break;
            }
            element = it.next();
            Song song = (Song) element;
            boolean matches;
            if (id == song.songId) {
                // The time is stored on that listed Song object itself and stays there after the
                // query.
                song.playDuration = timePlayed;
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
}

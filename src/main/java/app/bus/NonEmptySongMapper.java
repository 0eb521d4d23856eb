/*
 * Stateless mapper that SongRepository passes to MediaResolver.queryAll. It builds a Song from the
 * cursor's current row, but returns null instead when that song is Song.UNKNOWN or its duration is
 * not positive.
 */
package app.bus;

import android.database.Cursor;

import kotlin.jvm.functions.Function1;
import app.music.model.Song;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NonEmptySongMapper extends Lambda implements Function1 {
    public static final NonEmptySongMapper INSTANCE = new NonEmptySongMapper();
    
    public NonEmptySongMapper() {
        super(1);
    }
    
    @Override
    public Object invoke(Object o) {
        Cursor cursor = (Cursor) o;
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        Song song = Song.COMPANION.fromCursor(cursor);
        // Example: a row read with duration 0 yields null, while the same row with duration 1
        // yields the song.
        return !Intrinsics.areEqual(song, Song.UNKNOWN) && song.duration > 0L ? song : null;
    }
}

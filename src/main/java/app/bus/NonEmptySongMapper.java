package app.bus;

import android.database.Cursor;

import app.callback.Function1;
import app.music.model.Song;
import d6.Intrinsics;
import ta.Lambda;

public final class NonEmptySongMapper extends Lambda implements Function1 {
    public static final NonEmptySongMapper INSTANCE = new NonEmptySongMapper();
    
    public NonEmptySongMapper() {
        super(1);
    }
    
    /**
     * Returns null when the row maps to Song.UNKNOWN or to a duration of zero or less.
     */
    @Override
    public Object invoke(Object o) {
        Cursor cursor = (Cursor) o;
        Intrinsics.f(cursor, "cursor");
        Song song = Song.COMPANION.fromCursor(cursor);
        return !Intrinsics.a(song, Song.UNKNOWN) && song.duration > 0L ? song : null;
    }
}

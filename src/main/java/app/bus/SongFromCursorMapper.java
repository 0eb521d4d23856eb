/*
 * Stateless singleton that turns the cursor's current row into a Song through
 * Song.COMPANION.fromCursor with no filtering, unlike NonEmptySongMapper, which drops unknown and
 * zero-duration songs.
 */
package app.bus;

import android.database.Cursor;

import kotlin.jvm.functions.Function1;
import app.music.model.Song;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SongFromCursorMapper extends Lambda implements Function1 {
	public static final SongFromCursorMapper INSTANCE = new SongFromCursorMapper();
	
	public SongFromCursorMapper() {
		super(1);
	}

	@Override
	public Object invoke(Object o) {
		Cursor cursor = (Cursor) o;
		Intrinsics.checkNotNullParameter(cursor, "cursor");
		return Song.COMPANION.fromCursor(cursor);
	}
}

/*
 * Acts as a one-argument Kotlin function object. It casts its argument to a Cursor, rejects null,
 * and returns the Genre that Genre.fromCursor builds from the cursor's current row; INSTANCE is
 * the shared instance.
 */
package app.music.model;

import android.database.Cursor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

/** Maps a cursor row to a Genre. */
public final class SongCursorMapper extends Lambda implements Function1 {
	public SongCursorMapper() {
		super(1);
	}

	@Override
	public Object invoke(Object p1) {
		Cursor cursor = (Cursor) p1;
		Intrinsics.checkNotNullParameter(cursor, "cursor");
		return Genre.fromCursor(cursor);
	}

	public static final SongCursorMapper INSTANCE = new SongCursorMapper();
}

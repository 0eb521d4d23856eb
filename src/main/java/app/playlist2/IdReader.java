/*
 * Maps a cursor row to its first column as a Long; getOrCreatePlaylist projects only "_id", so
 * column 0 is the playlist id.
 */
package app.playlist2;

import android.database.Cursor;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class IdReader extends Lambda implements Function1{
public static final IdReader instance = new IdReader();
public IdReader() {
    super(1);
}

@Override
public Object invoke(Object obj) {
    Cursor cursor = (Cursor) obj;
    Intrinsics.checkNotNullParameter(cursor, "cursor");
    return Long.valueOf(cursor.getLong(0));
}
}

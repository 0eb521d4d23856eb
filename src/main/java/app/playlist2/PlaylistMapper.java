/*
 * Turns a MediaStore playlist row into a Playlist built from its "_id" and "name" columns. When
 * the name equals the current localized favorites name, the playlist's type is set to 11, the same
 * marker getOrCreatePlaylist uses. The comparison is exact, so a playlist whose name differs only
 * in case or spacing keeps its default type.
 */
package app.playlist2;

import android.database.Cursor;

import app.bus.AppEnvironment;

import com.dravador.musicat.R;

import kotlin.jvm.internal.Intrinsics;

import app.music.model.Playlist;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class PlaylistMapper extends Lambda implements Function1{
public final PlaylistRepository repository;
public PlaylistMapper(PlaylistRepository repository) {
    super(1);
    this.repository = repository;
}

@Override
public Object invoke(Object obj) {
    Cursor cursor = (Cursor) obj;
    Intrinsics.checkNotNullParameter(cursor, "cursor");

    long j = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    String str = cursor.getString(cursor.getColumnIndexOrThrow("name"));
    Intrinsics.checkNotNullExpressionValue(str, "cursor.getString(cursor.…re.Audio.Playlists.NAME))");
    Playlist playlist2 = new Playlist(j, str, 0, null, false, 28);
    if ((Intrinsics.areEqual(AppEnvironment.getInstance().getString2(R.string.playlist_name_favorites), playlist2.name))) {
        playlist2.type = 11;
    }
    return playlist2;
}
}

/*
 * Predicate that accepts a Song when its albumArtistName equals the captured AlbumArtist's name;
 * Intrinsics.areEqual does not throw on null and treats two nulls as equal.
 */
package app.bus;

import kotlin.jvm.functions.Function1;
import app.music.model.AlbumArtist;
import app.music.model.Song;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class GenreSongPredicate extends Lambda implements Function1 {
    public final AlbumArtist genre;

	public GenreSongPredicate(AlbumArtist genre) {
		super(1);
		this.genre = genre;
	}
	
    @Override
    public Object invoke(Object o) {
        Song song = (Song) o;
        Intrinsics.checkNotNullParameter(song, "song");
        return Intrinsics.areEqual(song.albumArtistName, genre.name);
    }
}

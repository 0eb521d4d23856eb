package app.bus;

import app.callback.Function1;
import app.music.model.AlbumArtist;
import app.music.model.Song;
import d6.Intrinsics;
import ta.Lambda;

public final class GenreSongPredicate extends Lambda implements Function1 {
    public final AlbumArtist genre;

	public GenreSongPredicate(AlbumArtist genre) {
		super(1);
		this.genre = genre;
	}
	
    @Override
    public Object invoke(Object o) {
        Song song = (Song) o;
        Intrinsics.f(song, "song");
        return Intrinsics.a(song.albumArtistName, genre.name);
    }
}

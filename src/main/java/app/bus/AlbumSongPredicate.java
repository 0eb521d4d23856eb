/*
 * Predicate used by SongRepository.getSongsByAlbum: invoke casts its argument to Song and returns
 * true when the song's albumId equals the captured Album's id.
 */
package app.bus;

import kotlin.jvm.functions.Function1;
import app.music.model.Album;
import app.music.model.Song;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AlbumSongPredicate extends Lambda implements Function1 {
    public final Album album;

	public AlbumSongPredicate(Album album) {
		// super(1) gives the Lambda base an arity of one, matching Function1.
		super(1);
		this.album = album;
	}
	
    @Override
    public Object invoke(Object o) {
        Song song = (Song) o;
        Intrinsics.checkNotNullParameter(song, "song");
        return song.albumId == album.id;
    }
}

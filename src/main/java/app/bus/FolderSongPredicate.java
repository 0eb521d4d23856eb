/*
 * Predicate used by SongRepository.getSongsByFolder to test a Song against a captured SongFolder.
 * When recursive is set it matches by path prefix, so songs at any depth below the folder pass;
 * otherwise the song's own folder path must equal the folder's path exactly.
 */
package app.bus;

import kotlin.jvm.functions.Function1;
import app.music.model.FolderPathResolver;
import app.music.model.Song;
import app.music.model.SongFolder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class FolderSongPredicate extends Lambda implements Function1 {
    public final boolean recursive;
	public final SongFolder folder;

	public FolderSongPredicate(boolean recursive, SongFolder folder) {
		super(1);
		this.recursive = recursive;
		this.folder = folder;
	}
	
    @Override
    public Object invoke(Object o) {
        Song song = (Song) o;
        Intrinsics.checkNotNullParameter(song, "song");
        boolean result;
        if (recursive) {
            // Example: folder path "/music/rock" gives the prefix "/music/rock/", which matches
            // "/music/rock/live/a.mp3" but not "/music/rockabilly/b.mp3".
            String path = folder.fullPath();
            // a non-root folder only matches paths below "<folder>/"
            String prefix = !folder.pathSegments.isEmpty() ? Intrinsics.stringPlus(path, "/") : path;
            // ignoreCase is false, so the prefix test is case-sensitive.
            result = StringsKt.startsWith(song.path, prefix, false);
        } else {
            // Songs in subfolders fail this exact comparison, so only songs directly inside the
            // folder match.
            result = Intrinsics.areEqual(folder.fullPath(), FolderPathResolver.getFolderPath(song));
        }

        return result;
    }
}

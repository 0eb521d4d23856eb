package app.bus;

import app.callback.Function1;
import app.music.model.FolderPathResolver;
import app.music.model.Song;
import app.music.model.SongFolder;
import d6.Intrinsics;
import ta.Lambda;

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
        Intrinsics.f(song, "song");
        boolean result;
        if (recursive) {
            String path = folder.fullPath();
            // a non-root folder only matches paths below "<folder>/"
            String prefix = !folder.pathSegments.isEmpty() ? Intrinsics.l(path, "/") : path;
            result = bb.g_2.r(song.path, prefix, false, 2);
        } else {
            result = Intrinsics.a(folder.fullPath(), FolderPathResolver.companion.resolve(song));
        }

        return result;
    }
}

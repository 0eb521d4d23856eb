/*
 * Maps one MediaStore genre cursor row to a populated Genre, or to null when the genre should be
 * hidden. When the Genre has no albums yet, its member songs are queried through the genre-members
 * content URI. Songs whose parent folder is in FolderCache are dropped, and the rest are stored
 * and grouped into albums. The song list is then re-sorted by SongRepository every time.
 */
package app.bus;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.music.model.Genre;
import app.music.model.MediaQuery;
import app.music.model.Song;
import app.music.model.SongFolder;
import app.music.model.SongHelpersKt;
import resolver.MediaResolver;

public final class GenreLoader extends Lambda implements Function1 {
    public static final GenreLoader INSTANCE = new GenreLoader();

    public GenreLoader() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        Cursor cursor = (Cursor) o;
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        Genre nullGenre = Genre.NULL;
        Genre genre = Genre.fromCursor(cursor);
        // Albums serve as the marker that songs were already resolved, so a Genre with albums set
        // skips the MediaStore query and is only re-sorted.
        if (genre.albums == null) {
            SongRepository songRepository = SongRepository.companion.getInstance();
            Intrinsics.checkNotNullParameter(genre, "genre");
            MediaQuery mediaQuery = Song.COMPANION.createQuery();
            Uri contentUri = MediaStore.Audio.Genres.Members.getContentUri("external", genre.id);
            Intrinsics.checkNotNullExpressionValue(contentUri, "getContentUri(\"external\", genre.id)");
            mediaQuery.setUri(contentUri);
            List<Song> list = MediaResolver.INSTANCE.queryAll(mediaQuery, SongFromCursorMapper.INSTANCE);
            ArrayList arrayList = new ArrayList();
            for (Song song : list) {
                SongFolder.FolderBuilder folderBuilder = new SongFolder.FolderBuilder();
                folderBuilder.setPath(song.path);
                // A folder present in FolderCache excludes its songs, so a genre whose songs all
                // sit in such folders ends with an empty list and is rejected below.
                if (!FolderCache.getInstance().containsFolder(folderBuilder.build().parent())) {
                    arrayList.add(song);
                }
            }
            genre.songs = arrayList;
            genre.albums = SongHelpersKt.groupByAlbum(arrayList);
        }
        List<Song> sortedSongs = SongRepository.companion.getInstance().sortSongs(genre.songs);
        Intrinsics.checkNotNullParameter(sortedSongs, "<set-?>");
        genre.songs = sortedSongs;
        Genre nullGenreRef = Genre.NULL;
        // Returning null lets the caller drop the row: the UNKNOWN genre and any genre with no
        // remaining songs are both filtered out.
        if (Intrinsics.areEqual(genre, Genre.UNKNOWN) || genre.songs.isEmpty()) {
            return null;
        }
        return genre;
    }
}

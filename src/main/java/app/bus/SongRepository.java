/*
 * Caches the song list returned by MediaResolver and answers lookups from it. getAllSongs runs the
 * query only while needsReload is true, keeps the songs whose parent folder FolderCache does not
 * contain, stores them in songs and clears the flag. Every other lookup goes through getAllSongs
 * and filters or sorts that cached list. getAllSongs is synchronized, so concurrent first calls
 * run a single query and the rest read its result.
 */
package app.bus;

import android.os.SystemClock;

import kotlin.jvm.functions.Function1;
import resolver.MediaResolver;
import app.music.CrashLogger;
import app.music.model.Album;
import app.music.model.Song;
import app.music.model.SongFolder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SongRepository {
    public static volatile SongRepository instance = new SongRepository(null);
    public static final Companion companion = new Companion(null);

    /**
     * Starts true so the first getAllSongs call queries; setting it back to true makes the next
     * call query again.
     */
    public volatile boolean needsReload = true;
    
    /**
     * Empty until the first load; each load replaces the whole list instead of changing it in
     * place.
     */
    public volatile List<Song> songs = java.util.Collections.emptyList();

    /**
     * If the query throws, songs and needsReload keep their old values, so the next call retries
     * the load.
     */
    public final synchronized List<Song> getAllSongs() {
        if (needsReload) {
            CrashLogger.INSTANCE.logVerbose("x", "getAllSongs: start query songs");
            long startTime = SystemClock.elapsedRealtime();
            Iterable queried = MediaResolver.INSTANCE.queryAll(Song.COMPANION.createQuery(), NonEmptySongMapper.INSTANCE);
            ArrayList result = new ArrayList<>();
            for (Object element : queried) {
                Song song = (Song) element;
                // The song's own path is built into a SongFolder and its parent is taken, so the
                // exclusion check runs against the folder that directly holds the file.
                SongFolder.FolderBuilder builder = new SongFolder.FolderBuilder();
                builder.setPath(song.path);
                SongFolder parent = builder.build().parent();
                // songs inside excluded folders are left out
                if (!FolderCache.Companion.getInstance().containsFolder(parent)) {
                    result.add(element);
                }
            }
            // songs is written before the flag is cleared, and both writes happen under the lock,
            // so needsReload becomes false only once a complete result is stored.
            songs = result;
            needsReload = false;
            long endTime = SystemClock.elapsedRealtime();
            // elapsedRealtime is monotonic, so the logged duration is unaffected by wall-clock
            // changes.
            long elapsed = endTime - startTime;
            CrashLogger.INSTANCE.logVerbose("x", "getAllSongs: " + elapsed + " ms elapsed.");
        }
        return songs;
    }
    
    /**
     * Linear scan of the cached list that returns the first song whose songId equals id, or
     * Song.UNKNOWN when none matches, never null; for example, ids [3, 7, 7] searched for 7 return
     * the first 7.
     */
    public final Song getSongById(long id) {
        Iterator<Song> iterator = getAllSongs().iterator();
        Object found;
        do {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }
            found = iterator.next();
        } while (((Song) found).songId != id);
        Song song = (Song) found;
        if (song == null) {
            Song.SongCompanion companion = Song.COMPANION;
            song = Song.UNKNOWN;
        }
        return song;
    }
    
    public final List<Song> getSongsByAlbum(Album album) {
        Intrinsics.checkNotNullParameter(album, "album");
        // Returns a new list ordered by SongOrderComparator; the cached list keeps its own order.
        return kotlin.collections.CollectionsKt.sortedWith(this.filterSongs(new AlbumSongPredicate(album)), new SongOrderComparator<>());
    }
    
    public final List<Song> getSongsByFolder(SongFolder folder, boolean recursive) {
        Intrinsics.checkNotNullParameter(folder, "folder");
        SongFolder.FolderCompanion companion = SongFolder.COMPANION;
        // The UNKNOWN folder returns an immutable empty list without loading or scanning songs.
        if (Intrinsics.areEqual(folder, SongFolder.UNKNOWN)) {
            return java.util.Collections.emptyList();
        }
        return this.filterSongs(new FolderSongPredicate(recursive, folder));
    }
    
    /**
     * Keeps the cached order and returns a new ArrayList, so callers can change the result without
     * touching the cache; loads songs first if needed.
     */
    public final List<Song> filterSongs(Function1<? super Song, Boolean> predicate) {
        Iterable all = this.getAllSongs();
        ArrayList result = new ArrayList<>();
        for (Object element : all) {
            if (predicate.invoke((Song) element).booleanValue()) {
                result.add(element);
            }
        }
        return result;
    }
    
    public final List<Song> sortSongs(List<Song> songs) {
        Intrinsics.checkNotNullParameter(songs, "songs");
        try {
            songs = kotlin.collections.CollectionsKt.sorted(songs);
        } catch (Throwable e) {
            // Any Throwable raised while sorting is logged, and the input list is returned in its
            // original order.
            CrashLogger.INSTANCE.logError("x", "sortedSongs: ", e);
        }
        return songs;
    }
    
    /**
     * The marker argument is ignored.
     */
    public SongRepository(DefaultConstructorMarker marker) {
    }

    public static SongRepository getInstance() {
        return Companion.getInstance();
    }
    
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
        
        /**
         * Double-checked creation: the lock is taken only when instance is null, and the second
         * read inside it stops two threads from each creating a repository. Because instance is
         * set when the class loads, this path runs only if instance has later been set to null.
         */
        public static SongRepository getInstance() {
            SongRepository repository = SongRepository.instance;
            if (repository == null) {
                synchronized (SongRepository.class) {
                    repository = SongRepository.instance;
                    if (repository == null) {
                        repository = new SongRepository(null);
                        Companion companion = SongRepository.companion;
                        SongRepository.instance = repository;
                    }
                }
            }
            return repository;
        }
    }
}

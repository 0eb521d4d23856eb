/*
 * Holds the app's playlists in memory and keeps them in step with one text file per playlist under
 * playlistDir. loadPlaylists fills the list once and then sets loaded: on first run it imports the
 * MediaStore playlists, otherwise it parses the files. Until loaded is set, getTracks,
 * getAllPlaylists, isFavorite and removeTracks give empty or false results. addTracks and
 * removeTracks change a stored playlist's songs, set its modified flag and call savePlaylists,
 * which deletes stray files and rewrites changed ones. The recently added, most played, recently
 * played and podcast lists are never stored; getTracks computes them from SongRepository and
 * play-history queries.
 */
package app.playlist2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dravador.musicat.R;

import app.bus.AppEnvironment;
import app.bus.AppPreferences;
import app.bus.PlaylistStrings;
import app.bus.SongRepository;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import resolver.MediaResolver;
import app.music.model.MediaQuery;
import app.music.TitleComparator;
import app.music.model.Playlist;
import app.music.model.Song;
import app.music.CrashLogger;
import app.music.FileTextUtils;
import app.music.ToastPoster;
import database.DatabaseHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Keeps the user playlists, each stored as a two-line text file in playlistDir, plus the built-in
 * query playlists. A playlist whose modified flag is set has unsaved changes: savePlaylists writes
 * only those and clears the flag after a successful write.
 */
public final class PlaylistManager {
    public static final Companion companion = new Companion(null);
    /**
     * Shared instance slot, volatile so that a write by one thread is seen by the others.
     */
    public static volatile PlaylistManager instance;
    /**
     * Matches each non-digit character; getPlaylistId deletes these from a file name to leave only
     * the id digits.
     */
    public final Regex nonDigits;
    /**
     * Stored playlists, with favorites first and then the user playlists. It starts as an
     * immutable empty list and is only reassigned by loadPlaylists.
     */
    public List<Playlist> playlists;
    /**
     * The four built-in lists never enter playlists, so savePlaylists never writes them and their
     * songs are recomputed by getTracks on each call.
     */
    public final Playlist podcasts;
    public final Playlist mostPlayed;
    public final Playlist recentlyPlayed;
    public final Playlist recentlyAdded;
    /**
     * After either load branch this is the first entry of playlists, and its songs are rebuilt on
     * every load.
     */
    public final Playlist favorites;
    public String playlistDir;
    /**
     * Set only at the end of a load that did not throw. Until then getTracks returns empty lists,
     * removeTracks returns 0 and getAllPlaylists returns at most the built-ins.
     */
    public boolean loaded;
    public boolean saving;

    public PlaylistManager(DefaultConstructorMarker marker) {
        String absolutePath;
        this.playlists = java.util.Collections.emptyList();
        File externalFilesDir = AppEnvironment.getInstance().getContext().getExternalFilesDir(null);
        // Without an external files directory the prefix is "", so the path becomes the root-level
        // "/playlists".
        this.playlistDir = (externalFilesDir == null || (absolutePath = externalFilesDir.getAbsolutePath()) == null ? "" : absolutePath) + "/playlists";
        this.nonDigits = new Regex("[^0-9]");
        // recentlyAdded, mostPlayed, recentlyPlayed and podcasts get types 0, 1, 2 and 3, which
        // getTracks switches on, and ids 10001 to 10004. Favorites gets type 11 and id 0, so
        // getTracks treats it like a stored playlist and savePlaylists names its file
        // Playlist-0000.txt.
        this.recentlyAdded = new Playlist(10002L, AppEnvironment.getInstance().getString2(R.string.playlist_name_recentlyadded), 0, null, false, 24);
        this.mostPlayed = new Playlist(10001L, AppEnvironment.getInstance().getString2(R.string.playlist_name_mostplayed), 1, null, false, 24);
        this.recentlyPlayed = new Playlist(10003L, AppEnvironment.getInstance().getString2(R.string.playlist_name_recentlyplayed), 2, null, false, 24);
        this.podcasts = new Playlist(10004L, AppEnvironment.getInstance().getString2(R.string.playlist_name_podcasts), 3, null, false, 24);
        this.favorites = new Playlist(0L, AppEnvironment.getInstance().getString2(R.string.playlist_name_favorites), 11, null, false, 24);
    }

    /**
     * Works only while loaded is false and sets loaded last, so a call that throws leaves it false
     * and a later call starts over. That includes an import whose preference flag was not yet
     * written.
     */
    public static final void loadPlaylists(PlaylistManager manager) {
        try {
            if (!manager.loaded) {
                String dir = manager.playlistDir;
                if (dir != null && dir.length() != 0) {
                    File file = new File(dir);
                    try {
                        // A failure here is ignored; a missing directory later shows up as
                        // listFiles returning null.
                        file.mkdirs();
                    } catch (Throwable unused) {
                    }
                }
                AppPreferences prefs = AppPreferences.getInstance();
                boolean migrated;
                // The two branches exclude each other: when the import runs, the playlist files
                // are not read in the same call.
                if (!prefs.isLoadedOldPlaylists.getValue(prefs, AppPreferences.properties[72])) {
                    // One-time import of the playlists stored in the MediaStore
                    ArrayList<Playlist> arrayList = new ArrayList<>();
                    // Gets or creates the PlaylistRepository singleton by double-checked locking
                    // on its companion; only a caller that still finds no instance while holding
                    // the lock creates one.
                    PlaylistRepository.Companion lock = PlaylistRepository.companion;
                    PlaylistRepository repository = PlaylistRepository.instance;
                    if (repository == null) {
                        synchronized (lock) {
                            repository = PlaylistRepository.instance;
                            if (repository == null) {
                                repository = new PlaylistRepository(null);
                                PlaylistRepository.instance = repository;
                            }
                        }
                    }
                    Playlist storedFavorites = repository.getOrCreatePlaylist();
                    Playlist nullPlaylist = Playlist.NULL;
                    // The stored favorites are copied only when the repository found one. modified
                    // marks favorites for writing.
                    if (!Objects.equals(storedFavorites, Playlist.UNKNOWN)) {
                        Playlist playlist = manager.favorites;
                        playlist.modified = true;
                        playlist.songs = repository.getPlaylistTracks(storedFavorites);
                    }
                    arrayList.add(manager.favorites);
                    // Reads every MediaStore audio playlist ordered by name and turns each row
                    // into a Playlist through PlaylistMapper.
                    MediaResolver queryRunner = MediaResolver.INSTANCE;
                    MediaQuery.Builder builder = new MediaQuery.Builder();
                    Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
                    builder.uri = uri;
                    builder.setProjection(repository.projection);
                    builder.selection = null;
                    builder.sortOrder = "name";
                    List found = queryRunner.queryAll(new MediaQuery(builder), new PlaylistMapper(repository));
                    ArrayList favoritesFound = new ArrayList<>();
                    ArrayList allFound = (ArrayList) found;
                    // Picks out the MediaStore entries whose isFavorites is true.
                    for (Object element : allFound) {
                        if (((Playlist) element).isFavorites()) {
                            favoritesFound.add(element);
                        }
                    }
                    boolean hasFavorites = false;
                    int index = 0;
                    // Every favorites entry after the first gets type 12, and hasFavorites records
                    // that at least one exists. The negative-index check only catches the counter
                    // wrapping past Integer.MAX_VALUE.
                    for (Object element : favoritesFound) {
                        int nextIndex = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        Playlist playlist2 = (Playlist) element;
                        if (index > 0) {
                            playlist2.type = 12;
                        }
                        hasFavorites = true;
                        index = nextIndex;
                    }
                    // When any favorites entry exists, found is rebuilt keeping only entries whose
                    // isFavorites is now false. Favorites' songs come from the repository lookup
                    // above, not from these entries.
                    if (hasFavorites) {
                        ArrayList others = new ArrayList<>();
                        found = others;
                        for (Object element : allFound) {
                            if (!((Playlist) element).isFavorites()) {
                                others.add(element);
                            }
                        }
                    }
                    // Each playlist's tracks are fetched before its id is replaced, so
                    // getPlaylistTracks sees the id PlaylistMapper gave it. Ids are then
                    // renumbered from 1 in name order, so the files become Playlist-0001.txt,
                    // Playlist-0002.txt and so on.
                    Iterator it = found.iterator();
                    long id = 1L;
                    while (it.hasNext()) {
                        Playlist playlist4 = (Playlist) it.next();
                        playlist4.songs = repository.getPlaylistTracks(playlist4);
                        playlist4.id = id;
                        playlist4.modified = true;
                        arrayList.add(playlist4);
                        id += 1L;
                    }
                    manager.playlists = arrayList;
                    // Every imported playlist is marked modified, so this writes all of them. The
                    // preference flag is set only after this returns, so an exception here leaves
                    // the import to run again.
                    manager.savePlaylists(false);
                    AppPreferences prefs2 = AppPreferences.getInstance();
                    prefs2.isLoadedOldPlaylists.setValue(prefs2, AppPreferences.properties[72], true);
                    // Setting migrated skips the file-reading branch, so on the import run the
                    // list comes only from MediaStore.
                    migrated = true;
                } else {
                    migrated = false;
                }
                if (!migrated) {
                    ArrayList<Playlist> arrayList2 = new ArrayList<>();
                    Playlist favoritesPlaylist = manager.favorites;
                    // Favorites is rebuilt from the files below. modified stays false unless a merge
                    // needs a rewrite.
                    favoritesPlaylist.modified = false;
                    favoritesPlaylist.songs = java.util.Collections.emptyList();
                    arrayList2.add(favoritesPlaylist);
                    // listFiles returns null when playlistDir is missing or unreadable; then only
                    // the empty favorites playlist is kept.
                    File[] files = new File(manager.playlistDir).listFiles();
                    ArrayList playlistFiles;
                    if (files == null) {
                        playlistFiles = null;
                    } else {
                        Iterable fileList = ArraysKt.asList(files);
                        playlistFiles = new ArrayList<>();
                        for (Object element : fileList) {
                            File file = (File) element;
                            if (manager.isPlaylistFile(file)) {
                                playlistFiles.add(element);
                            }
                        }
                    }
                    if (playlistFiles != null) {
                        Iterator it = playlistFiles.iterator();
                        // Counts the favorites files seen so far, so that only the first one found
                        // keeps its file.
                        int favoritesCount = 0;
                        while (it.hasNext()) {
                            File file2 = (File) it.next();
                            Charset charset = Charsets.UTF_8;
                            ArrayList lines = new ArrayList<>();
                            // Reads the whole file as UTF-8 lines. The reader is closed on both
                            // the normal and the failing path, and a read error escapes to the
                            // outer catch.
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file2), charset));
                            try {
                                kotlin.sequences.Sequence sequence = kotlin.sequences.SequencesKt.constrainOnce(TextStreamsKt.lineSequence(bufferedReader));
                                for (Iterator lineIterator = sequence.iterator(); lineIterator.hasNext();) {
                                    String line = (String) lineIterator.next();
                                    lines.add(line);
                                }
                            } catch (Throwable th) {
                                try {
                                    throw th;
                                } finally {
                                    CloseableKt.closeFinally(bufferedReader, th);
                                }
                            }
                            CloseableKt.closeFinally(bufferedReader, null);
                            // The first line is the name and the second the comma-separated song
                            // ids, as savePlaylists writes them. A missing line reads as "", which
                            // gives an empty name or no songs.
                            String name = lines.size() > 0 ? (String) lines.get(0) : "";
                            String trackIds = lines.size() > 1 ? (String) lines.get(1) : "";
                            // The id comes from the file name, not its content: Playlist-0007.txt
                            // gives 7, and a name without digits gives -1.
                            long playlistId = manager.getPlaylistId(file2);
                            if (playlistId == 0L) {
                                // Further favorites files are merged into the first one and removed
                                if (favoritesCount > 0) {
                                    file2.delete();
                                    // modified makes the savePlaylists call below write the merged
                                    // list to Playlist-0000.txt, the name built for id 0.
                                    manager.favorites.modified = true;
                                }
                                favoritesCount++;
                                Playlist playlist5 = manager.favorites;
                                // Each favorites file's songs are appended in file order; mask 2
                                // makes parseTrackIds$default split on commas.
                                playlist5.songs = CollectionsKt.plus(playlist5.songs, (Iterable<Song>) parseTrackIds$default(manager, trackIds, null, 2));
                                // With duplicates disallowed, distinct keeps the first occurrence
                                // of each equal Song across all merged files.
                                if (!AppPreferences.getInstance().isPlaylistAllowDuplicates()) {
                                    Playlist playlist6 = manager.favorites;
                                    playlist6.songs = CollectionsKt.distinct(playlist6.songs);
                                }
                                continue;
                            }
                            // Any other file becomes a user playlist of type 12 that keeps the id
                            // read from its file name.
                            Playlist playlist7 = new Playlist(playlistId, name, 12, null, false, 24);
                            playlist7.songs = parseTrackIds$default(manager, trackIds, null, 2);
                            arrayList2.add(playlist7);
                        }
                    }
                    manager.playlists = arrayList2;
                    // Writes only playlists whose modified flag is set, such as favorites after a
                    // merge, and deletes playlist files whose id matches none of the loaded
                    // playlists.
                    manager.savePlaylists(false);
                }
                manager.loaded = true;
            }
        } catch (Throwable thrown) {
            // Any Throwable, including the checked IOException from opening a file, is rethrown
            // unchanged even though this method declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the first stored playlist whose name equals str exactly, or Playlist.UNKNOWN when
     * none does. The match is case-sensitive and a null str matches a null name. Built-in lists
     * are not found here because they are not in playlists.
     */
    public final Playlist findPlaylist(String str) {
        Object obj;
        Iterator<Playlist> it = this.playlists.iterator();
        while (true) {
            if (it.hasNext()) {
                obj = it.next();
                if (Objects.equals(((Playlist) obj).name, str)) {
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        Playlist playlist = (Playlist) obj;
        if (playlist != null) {
            return playlist;
        }
        Playlist nullPlaylist = Playlist.NULL;
        return Playlist.UNKNOWN;
    }

    /**
     * Chooses the source by playlist.type: 0 recently added, 1 most played, 2 recently played, 3
     * podcasts. Any other type, favorites included, is looked up by id in playlists. Before
     * loading finishes the result is an empty list.
     */
    public List<Song> getTracks(Playlist playlist) {
        if (!this.loaded) {
            return java.util.Collections.emptyList();
        }
        int i = playlist.type;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        List songsList = null;
                        Iterator<Playlist> it = this.playlists.iterator();
                        Playlist target;
                        while (true) {
                            if (!it.hasNext()) {
                                target = null;
                                break;
                            }
                            Playlist next = it.next();
                            if (next.id == playlist.id) {
                                target = next;
                                break;
                            }
                        }
                        // Stored songs are returned as a new mutable list, so editing the result
                        // leaves the playlist unchanged; an id not in playlists gives an empty
                        // list.
                        if (target != null) {
                            List<Song> songs = target.songs;
                            if (songs != null) {
                                songsList = CollectionsKt.toMutableList(songs);
                            }
                        }
                        return songsList != null ? songsList : java.util.Collections.emptyList();
                    }
                    // Podcasts are every repository song with isPodcast set, sorted by Song's
                    // natural ordering.
                    Iterable allSongs = SongRepository.companion.getInstance().getAllSongs();
                    ArrayList podcastSongs = new ArrayList<>();
                    for (Object element : allSongs) {
                        if (((Song) element).isPodcast) {
                            podcastSongs.add(element);
                        }
                    }
                    return CollectionsKt.sortedWith(podcastSongs, ComparisonsKt.naturalOrder());
                }
                // Recently played is the 100 rows with the newest time_played. TimePlayedMapper
                // matches each row's _id against this snapshot of all songs and stores the time on
                // the match.
                List<Song> allSongs = SongRepository.companion.getInstance().getAllSongs();
                MediaQuery.Builder builder = new MediaQuery.Builder();
                Uri uri = DatabaseHelper.URI;
                builder.setUri(uri);
                builder.setProjection(new String[]{"_id", "time_played"});
                builder.sortOrder = "time_played DESC";
                builder.limit = 100;
                return MediaResolver.INSTANCE.queryAll(new MediaQuery(builder), new TimePlayedMapper(allSongs));
            }
            // Most played is up to 100 rows with a play_count of at least 1, highest first, each
            // turned into its song by PlayCountMapper.
            MediaQuery.Builder builder2 = new MediaQuery.Builder();
            Uri uri2 = DatabaseHelper.URI;
            builder2.setUri(uri2);
            builder2.setProjection(new String[]{"_id", "play_count"});
            builder2.selection = "play_count >= 1";
            builder2.sortOrder = "play_count DESC";
            builder2.limit = 100;
            return MediaResolver.INSTANCE.queryAll(new MediaQuery(builder2), PlayCountMapper.INSTANCE);
        }
        AppPreferences prefs = AppPreferences.getInstance();
        // The window is the preference's week count in seconds: 4 weeks gives 4 * 604800 =
        // 2419200. dateAdded is compared in seconds with now minus that window, and only strictly
        // newer songs pass.
        long maxAge = prefs.playlistNumWeeks.getValue(prefs, AppPreferences.properties[69]) * 3600 * 24 * 7L;
        Iterable allSongs2 = SongRepository.companion.getInstance().getAllSongs();
        ArrayList recentSongs = new ArrayList<>();
        for (Object element : allSongs2) {
            if (((Song) element).dateAdded > (System.currentTimeMillis() / 1000L) - maxAge) {
                recentSongs.add(element);
            }
        }
        // The passing songs go through Song.copy$default, are sorted by AddedTimeComparator and
        // are cut to the first 100.
        ArrayList copies = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(recentSongs, 10));
        for (Song song : (ArrayList<Song>) recentSongs) {
            copies.add(Song.copy$default(song, 0L, null, 0L, null, 0L, null, 0L, null, 0, 0, 0L, false, 0L, 0, 0L, 0L, 65535));
        }
        return CollectionsKt.take(CollectionsKt.sortedWith(copies, AddedTimeComparator.instance), 100);
    }

    /**
     * Favorites has type 11, so getTracks finds it by id 0 in playlists. z becomes false only when
     * some favorites entry has the same songId, and then the method returns true. Before loading,
     * or with no favorites, it returns false.
     */
    public boolean isFavorite(Song song) {
        List<Song> favoriteSongs = getTracks(this.favorites);
        boolean z = true;
        if (!favoriteSongs.isEmpty()) {
            Iterator<Song> it = favoriteSongs.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                if (it.next().songId == song.songId) {
                    z = false;
                    break;
                }
            }
        }
        return !z;
    }

    /**
     * The saving flag keeps a nested call from running while a save is in progress. Playlist files
     * whose id matches no loaded playlist are deleted, then every modified playlist is written. When
     * z is true, PlaylistsUpdated is posted afterwards.
     */
    public final void savePlaylists(boolean z) {
        Object obj;
        if (!this.saving) {
            this.saving = true;
            Iterable current = this.playlists;
            // Ids of every loaded playlist; below, each playlist file whose name yields an id
            // outside this set is deleted.
            ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(current, 10));
            for (Playlist playlist : (Iterable<Playlist>) current) {
                ids.add(Long.valueOf(playlist.id));
            }
            File[] files = new File(this.playlistDir).listFiles();
            Iterable fileList = null;
            if (files != null) {
                fileList = ArraysKt.asList(files);
            }
            if (fileList != null) {
                ArrayList playlistFiles = new ArrayList<>();
                for (Object element : fileList) {
                    File file = (File) element;
                    if (isPlaylistFile(file)) {
                        playlistFiles.add(element);
                    }
                }
                // Remove files of playlists that no longer exist
                for (File file : (ArrayList<File>) playlistFiles) {
                    // The long from getPlaylistId is boxed before contains, so ids compare by
                    // value. A file name without digits gives -1 and is deleted unless some
                    // playlist has id -1.
                    if (!ids.contains(getPlaylistId(file))) {
                        file.delete();
                    }
                }
            }
            for (Playlist playlist : this.playlists) {
                if (playlist.modified) {
                    // The content is two lines, the name and then the comma-joined songIds: "Road"
                    // with songs 12 and 40 becomes "Road\n12,40\n". Limit -1 writes every id, and
                    // an empty playlist gets an empty second line.
                    StringBuilder sb = new StringBuilder();
                    sb.append(playlist.name + '\n');
                    List<Song> songs = playlist.songs;
                    if (songs.isEmpty()) {
                        obj = "";
                    } else {
                        obj = CollectionsKt.joinToString(songs, ",", "", "", -1, "...", TrackIdMapper.INSTANCE);
                    }
                    sb.append(((String) obj) + '\n');
                    String content = sb.toString();
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(this.playlistDir + '/');
                    // The id is zero-padded to at least four digits: 7 gives Playlist-0007.txt and
                    // 12345 gives Playlist-12345.txt. Locale.ROOT keeps the digits ASCII on every
                    // device locale, so getPlaylistId can read them back.
                    String format = String.format(Locale.ROOT, "%s-%04d.txt", Arrays.copyOf(new Object[]{"Playlist", Long.valueOf(playlist.id)}, 2));
                    sb2.append(format);
                    // On failure modified stays set, so the next save tries this playlist again, and
                    // a toast reports the error.
                    if (FileTextUtils.writeTextFile(sb2.toString(), content, true)) {
                        playlist.modified = false;
                    } else {
                        String string = PlaylistStrings.getString(R.string.playlist_write_error);
                        if (!TextUtils.isEmpty(string)) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            ToastPoster.postToast(string, 1, 17, handler);
                        }
                    }
                }
            }
            if (z) {
                AppEnvironment.getInstance().post2(AppEnvironment.BusEvent.EventType.PlaylistsUpdated, null);
            }
            this.saving = false;
        }
    }

    /**
     * With z true the result starts with the four built-in lists, each refilled through getTracks.
     * Once loaded, favorites follows, then every other stored playlist sorted by name with
     * TitleComparator. Each entry is added as the result of Playlist.copy$default.
     */
    public List<Playlist> getAllPlaylists(boolean z) {
        CrashLogger.INSTANCE.logDebug("c", "getAllPlaylists: called");
        List arrayList = new ArrayList<>();
        if (z) {
            Playlist playlist = this.recentlyAdded;
            playlist.setSongs(getTracks(playlist));
            arrayList.add(Playlist.copy$default(playlist, 0L, null, 0, null, false, 31));
            Playlist playlist2 = this.mostPlayed;
            playlist2.setSongs(getTracks(playlist2));
            arrayList.add(Playlist.copy$default(playlist2, 0L, null, 0, null, false, 31));
            Playlist playlist3 = this.recentlyPlayed;
            playlist3.setSongs(getTracks(playlist3));
            arrayList.add(Playlist.copy$default(playlist3, 0L, null, 0, null, false, 31));
            Playlist playlist4 = this.podcasts;
            playlist4.setSongs(getTracks(playlist4));
            arrayList.add(Playlist.copy$default(playlist4, 0L, null, 0, null, false, 31));
        }
        List playlists2;
        if (!this.loaded) {
            playlists2 = java.util.Collections.emptyList();
        } else {
            // Favorites always comes right after the built-ins and, unlike the others, is not
            // refreshed through getTracks first.
            List favoritesOnly = CollectionsKt.listOf(Playlist.copy$default(this.favorites, 0L, null, 0, null, false, 31));
            ArrayList others = new ArrayList<>();
            for (Object element : this.playlists) {
                if (!((Playlist) element).isFavorites()) {
                    others.add(element);
                }
            }
            ArrayList copies = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(others, 10));
            for (Playlist playlist : (ArrayList<Playlist>) others) {
                // Each stored playlist's songs are replaced with the mutable list getTracks builds
                // for its own id before it is copied.
                playlist.setSongs(getTracks(playlist));
                copies.add(Playlist.copy$default(playlist, 0L, null, 0, null, false, 31));
            }
            playlists2 = CollectionsKt.plus(favoritesOnly, (Iterable) CollectionsKt.sortedWith(copies, (a, b) -> TitleComparator.compare2(((Playlist) a).name, ((Playlist) b).name)));
        }
        arrayList.addAll(playlists2);
        CrashLogger.INSTANCE.logDebug("c", "getAllPlaylists: end");
        return arrayList;
    }

    /**
     * Accepts only readable regular files whose name starts with "Playlist" (case-sensitive) and
     * ends in ".txt". Loading and saving use it to choose the files they read or delete.
     */
    public final boolean isPlaylistFile(File file) {
        if (file.isFile() && file.canRead()) {
            String name = file.getName();
            if (StringsKt.startsWith(name, "Playlist", false) && file.getName().endsWith(".txt")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes every non-digit from the file name and parses what is left. Any other digits join
     * in, so Playlist2-0007.txt gives 20007. With no digits, or more than a long can hold, parsing
     * throws and -1 is returned.
     */
    public final long getPlaylistId(File file) {
        long id = -1L;
        try {
            String name = file.getName();
            id = Long.parseLong(StringsKt.trim((CharSequence) this.nonDigits.replace(name, "")).toString());
        } catch (Throwable unused) {
        }
        return id;
    }

    /**
     * Deletes every row at DatabaseHelper.URI, the table getTracks reads play_count and
     * time_played from, and returns the row count. PlaylistsUpdated is posted only when at least
     * one row was deleted. The playlist files and the playlists list are not changed.
     */
    public final int clearPlaylists() {
        Uri uri = DatabaseHelper.URI;
        int numDeleted = MediaResolver.INSTANCE.delete(uri, null, null);
        if (numDeleted > 0) {
            AppEnvironment.getInstance().post2(AppEnvironment.BusEvent.EventType.PlaylistsUpdated, null);
        }
        return numDeleted;
    }

    /**
     * Returns how many songs were appended. It returns 0 for an empty list, a built-in playlist,
     * Playlist.UNKNOWN, or a playlist whose id is not in playlists.
     */
    public final int addTracks(Playlist playlist, List<Song> list, boolean z) {
        Object obj;
        if (!list.isEmpty() && !playlist.isBuiltIn()) {
            Playlist nullPlaylist = Playlist.NULL;
            if (!Objects.equals(playlist, Playlist.UNKNOWN)) {
                List<Song> existing = playlist.songs;
                List toAdd;
                // Duplicates are kept only when the preference allows them and the target is not
                // favorites. Otherwise the input is de-duplicated and songs whose songId is
                // already present are skipped: existing [A, B] plus [B, C, C] adds only C and
                // returns 1.
                if (AppPreferences.getInstance().isPlaylistAllowDuplicates() && !playlist.isFavorites()) {
                    toAdd = list;
                } else {
                    Iterable candidates = CollectionsKt.distinct(list);
                    toAdd = new ArrayList<>();
                    for (Object element : candidates) {
                        Song song = (Song) element;
                        Iterator<Song> it = existing.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                obj = null;
                                break;
                            }
                            obj = it.next();
                            if (((Song) obj).songId == song.songId) {
                                break;
                            }
                        }
                        if (obj == null) {
                            toAdd.add(element);
                        }
                    }
                }
                if (!toAdd.isEmpty()) {
                    Iterator<Playlist> it2 = this.playlists.iterator();
                    Playlist target;
                    while (true) {
                        if (!it2.hasNext()) {
                            target = null;
                            break;
                        }
                        Playlist next = it2.next();
                        if (next.id == playlist.id) {
                            target = next;
                            break;
                        }
                    }
                    if (target != null) {
                        // The new list is built from the songs of the playlist passed in, then set
                        // on the stored playlist with the same id. That playlist is marked
                        // modified and saved, which posts PlaylistsUpdated.
                        target.setSongs(CollectionsKt.plus(existing, (Iterable<Song>) toAdd));
                        target.modified = true;
                        savePlaylists(true);
                    } else {
                        return 0;
                    }
                }
                int numAdded = toAdd.size();
                // With z set, a toast reports numAdded, even when it is 0.
                if (z) {
                    String message = AppEnvironment.getInstance().getQuantityString2(R.plurals.NNNtrackstoplaylist, numAdded);
                    if (!TextUtils.isEmpty(message)) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        ToastPoster.postToast(message, 1, 17, handler);
                    }
                }
                return toAdd.size();
            }
        }
        return 0;
    }

    /**
     * Finds the stored playlist by id and removes every occurrence of each listed song, matched by
     * Song equality rather than by songId alone. The result is marked modified and saved with a
     * PlaylistsUpdated event. Before loading, for an empty list or for an unknown id, nothing
     * changes.
     */
    public int removeTracks(Playlist playlist, List<Song> list) {
        if (!this.loaded) {
            return 0;
        }
        if (!list.isEmpty()) {
            Iterator<Playlist> it = this.playlists.iterator();
            Playlist target;
            while (true) {
                if (!it.hasNext()) {
                    target = null;
                    break;
                }
                Playlist next = it.next();
                if (next.id == playlist.id) {
                    target = next;
                    break;
                }
            }
            if (target == null) {
                return 0;
            }
            target.songs = CollectionsKt.minus(target.songs, (Iterable<Song>) list);
            target.modified = true;
            savePlaylists(true);
            list.size();
            return 0;
        }
        return 0;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    /**
     * Turns a comma-separated id string into songs through SongRepository.getSongById, keeping
     * their order. The comma is used only when mask has bit value 2, which every call here passes.
     * parseLong does not trim, so in "12, 40" the piece " 40" throws and is dropped. Failed pieces
     * and results equal to Song.UNKNOWN are filtered out, so an empty or blank string gives an
     * empty list.
     */
    public static List parseTrackIds$default(PlaylistManager manager, String str, String separator, int mask) {
        String delimiter = (mask & 2) != 0 ? "," : null;
        List list;
        if (TextUtils.isEmpty(str)) {
            list = java.util.Collections.emptyList();
        } else {
            String trimmed;
            if (str == null || (trimmed = StringsKt.trim((CharSequence) str).toString()) == null) {
                trimmed = "";
            }
            Iterable parts = StringsKt.split(trimmed, new String[]{delimiter}, false, 0);
            ArrayList songs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
            for (String part : (Iterable<String>) parts) {
                Song song;
                try {
                    song = SongRepository.companion.getInstance().getSongById(Long.parseLong(part));
                } catch (Throwable unused) {
                    Song.SongCompanion songCompanion = Song.COMPANION;
                    song = Song.UNKNOWN;
                }
                songs.add(song);
            }
            ArrayList knownSongs = new ArrayList<>();
            list = knownSongs;
            for (Object element : songs) {
                Song song = (Song) element;
                Song.SongCompanion songCompanion2 = Song.COMPANION;
                if (!Objects.equals(song, Song.UNKNOWN)) {
                    knownSongs.add(element);
                }
            }
        }
        return list;
    }

    /**
     * The unchecked cast to T lets the caller throw any Throwable, checked ones included, without
     * declaring it; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

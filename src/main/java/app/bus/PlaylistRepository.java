/*
 * A lazily created process-wide repository over the shared PlaylistManager, which it creates and
 * loads on first use under a lock on that manager's companion. addTracks forwards to the manager
 * and reports whether anything was added. getOrCreatePlaylist returns an existing playlist by
 * name, or appends a new one with an id one above the current highest and saves the list.
 */
package app.bus;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.music.model.Playlist;
import app.music.model.Song;
import app.playlist2.PlaylistManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class PlaylistRepository {
    public static volatile PlaylistRepository instance;
    public static final Companion Companion = new Companion(null);
    /**
     * The manager found in or stored to PlaylistManager.instance during construction, so the
     * repository shares it with any other user of that field.
     */
    public final PlaylistManager cache;

    static {
    }

    public PlaylistRepository() {
        PlaylistManager.Companion companion = PlaylistManager.companion;
        PlaylistManager manager = PlaylistManager.instance;
        if (manager == null) {
            // Rechecked inside the lock so two racing threads create only one manager; it is
            // published to instance only after loadPlaylists returns.
            synchronized (companion) {
                manager = PlaylistManager.instance;
                if (manager == null) {
                    manager = new PlaylistManager(null);
                    PlaylistManager.loadPlaylists(manager);
                    PlaylistManager.instance = manager;
                }
            }
        }
        this.cache = manager;
    }

    /**
     * Called by Companion.getInstance; it does the same setup as the no-argument constructor.
     */
    public PlaylistRepository(DefaultConstructorMarker marker) {
        PlaylistManager.Companion companion = PlaylistManager.companion;
        PlaylistManager manager = PlaylistManager.instance;
        if (manager == null) {
            synchronized (companion) {
                manager = PlaylistManager.instance;
                if (manager == null) {
                    manager = new PlaylistManager(null);
                    PlaylistManager.loadPlaylists(manager);
                    PlaylistManager.instance = manager;
                }
            }
        }
        this.cache = manager;
    }

    public static PlaylistRepository getInstance() {
        return Companion.getInstance();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Double-checked locking on the class object; the volatile field lets the unlocked first
         * read skip the lock once the repository exists.
         */
        public static PlaylistRepository getInstance() {
            boolean z;
            PlaylistRepository playlistRepository = PlaylistRepository.instance;
            if (playlistRepository == null) {
                synchronized (PlaylistRepository.class) {
                    PlaylistRepository playlistRepository2 = PlaylistRepository.instance;
                    if (playlistRepository2 != null) {
                        playlistRepository = playlistRepository2;
                        z = false;
                    } else {
                        playlistRepository = new PlaylistRepository(null);
                        z = false;
                    }
                    if (!z) {
                        Companion companion = PlaylistRepository.Companion;
                        PlaylistRepository.instance = playlistRepository;
                    }
                }
            }
            return playlistRepository;
        }
    }

    public final boolean addTracks(Playlist playlist, List<Song> list) {
        Intrinsics.checkNotNullParameter(playlist, "playlist");
        // True only when the count the manager returns is above zero.
        return this.cache.addTracks(playlist, list, true) > 0;
    }

    public final Playlist getOrCreatePlaylist(String playlistName) {
        Long maxOrNull;
        Intrinsics.checkNotNullParameter(playlistName, "playlistName");
        PlaylistManager playlistManager = this.cache;
        Objects.requireNonNull(playlistManager);
        Intrinsics.checkNotNullParameter(playlistName, "playlistName");
        // Before the manager has loaded, nothing is looked up or created and the UNKNOWN sentinel
        // is returned, so callers must check for it.
        if (!playlistManager.loaded) {
            Playlist nullPlaylist = Playlist.NULL;
            return Playlist.UNKNOWN;
        }
        Playlist found = playlistManager.findPlaylist(playlistName);
        Playlist nullPlaylist = Playlist.NULL;
        // UNKNOWN marks a miss; any other result is an existing playlist returned as is, so this
        // method does not create a second playlist with the same name.
        if (!Intrinsics.areEqual(found, Playlist.UNKNOWN)) {
            return found;
        }
        // Takes the largest existing id; with no playlists the maximum is null and the new id is
        // 1. Example: ids 3, 7 and 5 give a maximum of 7 and a new id of 8.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(playlistManager.playlists, 10));
        for (Playlist playlist : playlistManager.playlists) {
            arrayList.add(Long.valueOf(playlist.id));
        }
        Intrinsics.checkNotNullParameter(arrayList, "$this$maxOrNull");
        Iterator iterator = arrayList.iterator();
        Comparable max;
        if (!iterator.hasNext()) {
            max = null;
        } else {
            max = (Comparable) iterator.next();
            while (iterator.hasNext()) {
                Comparable candidate = (Comparable) iterator.next();
                if (max.compareTo(candidate) < 0) {
                    max = candidate;
                }
            }
        }
        maxOrNull = (Long) max;
        Playlist pl = new Playlist((maxOrNull == null ? 0L : maxOrNull.longValue()) + 1, playlistName, 12, null, false, 24);
        // Playlists created here are marked modified.
        pl.modified = true;
        // plus builds a new list ending with pl and reassigns the field, leaving the old list
        // untouched; savePlaylists then persists the result.
        playlistManager.playlists = CollectionsKt.plus(playlistManager.playlists, pl);
        playlistManager.savePlaylists(true);
        return pl;
    }
}

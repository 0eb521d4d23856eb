package app.bus;

import android.os.SystemClock;
import android.text.TextUtils;
import app.music.model.FolderPathResolver;
import app.music.model.Song;
import app.music.model.SongFolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FolderCache {
  public static boolean foldersLoaded;
  public static volatile FolderCache instance;

  public static final FolderCache.Companion Companion = new FolderCache.Companion(null);
  public static List<SongFolder> selectedFolders = ia.i_2.b;
  public boolean dirty = true;
  public List<SongFolder> folders = ia.i_2.b;

  public FolderCache(c.f_2 marker) {
  }

  public static final class Companion {
    public Companion(c.f_2 marker) {
    }

    /**
     * Double-checked locking on the volatile field; the re-read under the lock keeps a single
     * instance.
     */
    public final FolderCache getInstance() {
      FolderCache cache = FolderCache.instance;
      if (cache == null) {
        synchronized (this) {
          cache = FolderCache.instance;
          if (cache == null) {
            cache = new FolderCache(null);
            FolderCache.instance = cache;
          }
        }
      }

      return cache;
    }
  }

  /**
   * Loads the stored selection on first use; an empty selection never matches.
   */
  public final boolean containsFolder(final SongFolder folder) {
    this.loadSelectedFolders();
    Iterator<SongFolder> iterator = selectedFolders.iterator();
    Object match = null;

    // a folder matches when its path starts with a selected folder's path
    while (iterator.hasNext()) {
      SongFolder selected = iterator.next();
      // The trailing '/' on both sides keeps a selected /music/a from matching /music/ab.
      if (bb.g_2.r(folder.fullPath() + "/", selected.fullPath() + "/", false, 2)) {
        match = selected;
        break;
      }
    }

    return match != null;
  }

  public final List<SongFolder> getFolders(boolean forceRefresh) {
    if (forceRefresh || this.dirty) {
      SystemClock.elapsedRealtime();
      Iterable songs = SongRepository.Companion.getInstance().getAllSongs();
      ArrayList paths = new ArrayList<>(ia.d_2.k(songs, 10));

      for (Song song : (Iterable<Song>) songs) {
        String path = FolderPathResolver.Companion.getFolderPath(song);
        SongFolder.Builder builder = new SongFolder.Builder();
        builder.setPath(path);
        paths.add(builder.build());
      }

      Iterable distinct = ia.g_2.m(paths);
      ArrayList<SongFolder> result = new ArrayList<>(ia.d_2.k(distinct, 10));

      for (SongFolder f : (Iterable<SongFolder>) distinct) {
        // Each count queries the repository again, one query per distinct folder.
        f.numSongs = SongRepository.Companion.getInstance().getSongsByFolder(f, false).size();
        result.add(f);
      }

      this.folders = result;
      this.dirty = false;
      SystemClock.elapsedRealtime();
    }

    return this.folders;
  }

  /**
   * Reads the stored list only the first time; later calls keep the in-memory selection, which
   * saveSelectedFolders writes back.
   */
  public final void loadSelectedFolders() {
    if (!foldersLoaded) {
      // Set before parsing, so the stored value is read at most once even if parsing fails.
      foldersLoaded = true;
      AppPreferences preferences = AppPreferences.instanceHolder.getInstance();
      // Stored as one comma-separated string of full paths; for example, "/a,/b" gives two
      // folders.
      String stored = preferences.blockedFoldersString.getValue(preferences, AppPreferences.properties[66]);
      ArrayList list = null;
      String trimmed;
      if (stored == null) {
        trimmed = null;
      } else {
        trimmed = bb.j_2.O(stored).toString();
      }

      Iterable source;
      // Null or empty input gives an empty selection.
      if (TextUtils.isEmpty(trimmed)) {
        source = ia.i_2.b;
      } else {
        if (trimmed != null) {
          Iterable parts = bb.j_2.H(trimmed, new String[]{","}, false, 0, 6);
          list = new ArrayList<>(ia.d_2.k(parts, 10));
          for (String part : (Iterable<String>) parts) {
            SongFolder.Builder builder = new SongFolder.Builder();
            builder.setPath(part);
            list.add(builder.build());
          }
        }
        source = list == null ? ia.i_2.b : list;
      }

      selectedFolders = ia.g_2.m(source);
    }
  }

  public final void saveSelectedFolders() {
    AppPreferences preferences = AppPreferences.instanceHolder.getInstance();
    List<SongFolder> folders = selectedFolders;

    // Joins full paths with commas, the format loadSelectedFolders splits; an empty selection is
    // saved as "" and loads back empty.
    String joined =
            folders.isEmpty() ? "" : ia.g_2.o(folders, ",", null, null, 0, null, FolderPathSelector.instance, 30);

    preferences.blockedFoldersString.setValue(preferences, AppPreferences.properties[66], joined);
        }
}

/*
 * Keeps two folder lists. One is derived from every song in the song repository and carries song
 * counts; the other is a static set of selected folders persisted as a comma-separated preference
 * string. getFolders rebuilds the derived list when forced or dirty. loadSelectedFolders parses
 * the preference only on its first call in the process, and containsFolder calls it before testing
 * a folder against the set. saveSelectedFolders writes the set back as joined full paths.
 */
package app.bus;

import android.os.SystemClock;
import android.text.TextUtils;
import app.music.model.FolderPathResolver;
import app.music.model.Song;
import app.music.model.SongFolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class FolderCache {
  /**
   * Static, so the preference string is parsed at most once per process unless this flag is reset.
   */
  public static boolean foldersLoaded;
  public static volatile FolderCache instance = new FolderCache(null);

  public static final FolderCache.Companion Companion = new FolderCache.Companion(null);
  /**
   * Static and shared; saveSelectedFolders persists whatever this list holds.
   */
  public static List<SongFolder> selectedFolders = java.util.Collections.emptyList();
  public boolean dirty = true;
  public List<SongFolder> folders = java.util.Collections.emptyList();

  public FolderCache(DefaultConstructorMarker marker) {
  }

  public static FolderCache getInstance() {
    return Companion.getInstance();
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
    }

    public static FolderCache getInstance() {
      FolderCache cache = FolderCache.instance;
      if (cache == null) {
        synchronized (FolderCache.class) {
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

  public final boolean containsFolder(final SongFolder folder) {
    this.loadSelectedFolders();
    Iterator<SongFolder> iterator = selectedFolders.iterator();
    Object match = null;

    // a folder matches when its path starts with a selected folder's path
    while (iterator.hasNext()) {
      SongFolder selected = iterator.next();
      // The trailing "/" on both sides stops matches on partial names: with "/music/rock"
      // selected, "/music/rock/live" matches but "/music/rockabilly" does not. ignoreCase is
      // false, so case must match.
      if (StringsKt.startsWith(folder.fullPath() + "/", selected.fullPath() + "/", false)) {
        match = selected;
        break;
      }
    }

    // False when no folders are selected.
    return match != null;
  }

  public final List<SongFolder> getFolders(boolean forceRefresh) {
    if (forceRefresh || this.dirty) {
      SystemClock.elapsedRealtime();
      Iterable songs = SongRepository.getInstance().getAllSongs();
      // One SongFolder per song, built from the song's folder path, so duplicates are expected
      // here until distinct removes them.
      ArrayList paths = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(songs, 10));

      for (Song song : (Iterable<Song>) songs) {
        String path = FolderPathResolver.getFolderPath(song);
        SongFolder.FolderBuilder builder = new SongFolder.FolderBuilder();
        builder.setPath(path);
        paths.add(builder.build());
      }

      // Uses SongFolder equality and keeps first-seen order.
      Iterable distinct = CollectionsKt.distinct(paths);
      ArrayList<SongFolder> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(distinct, 10));

      for (SongFolder f : (Iterable<SongFolder>) distinct) {
        // Each distinct folder costs a separate getSongsByFolder query, so a rebuild grows with
        // the number of folders.
        f.numSongs = SongRepository.getInstance().getSongsByFolder(f, false).size();
        result.add(f);
      }

      this.folders = result;
      this.dirty = false;
      SystemClock.elapsedRealtime();
    }

    return this.folders;
  }

  /**
   * A null, empty or whitespace-only stored string gives an empty set; otherwise each
   * comma-separated part becomes a folder. Example: " /a,/b,/a " is trimmed, split and made
   * distinct to /a and /b. Parts are not trimmed one by one, so "/a, /b" keeps the space before
   * /b.
   */
  public final void loadSelectedFolders() {
    if (!foldersLoaded) {
      // Set before the read, so later calls return at once even if this one throws.
      foldersLoaded = true;
      AppPreferences preferences = AppPreferences.instanceHolder.get();
      String stored = preferences.blockedFoldersString.getValue(preferences, AppPreferences.properties[66]);
      ArrayList list = null;
      String trimmed;
      if (stored == null) {
        trimmed = null;
      } else {
        trimmed = StringsKt.trim((CharSequence) stored).toString();
      }

      Iterable source;
      if (TextUtils.isEmpty(trimmed)) {
        source = java.util.Collections.emptyList();
      } else {
        if (trimmed != null) {
          Iterable parts = StringsKt.split(trimmed, new String[]{","}, false, 0);
          list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
          for (String part : (Iterable<String>) parts) {
            SongFolder.FolderBuilder builder = new SongFolder.FolderBuilder();
            builder.setPath(part);
            list.add(builder.build());
          }
        }
        source = list == null ? java.util.Collections.emptyList() : list;
      }

      selectedFolders = CollectionsKt.distinct(source);
    }
  }

  /**
   * Writes the full paths joined by commas, or an empty string when none are selected, which
   * loadSelectedFolders parses back to the same set. The limit of -1 disables truncation, so the
   * "..." marker never appears.
   */
  public final void saveSelectedFolders() {
    AppPreferences preferences = AppPreferences.instanceHolder.get();
    List<SongFolder> folders = selectedFolders;

    String joined =
            folders.isEmpty() ? "" : CollectionsKt.joinToString(folders, ",", "", "", -1, "...", FolderPathSelector.instance);

    preferences.blockedFoldersString.setValue(preferences, AppPreferences.properties[66], joined);
        }
}

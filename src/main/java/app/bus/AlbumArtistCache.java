/*
 * Lazily builds and caches the list of album artists from the song repository's full song list,
 * grouping songs by album artist name in first-seen order. The cache is a process-wide singleton
 * reached through getInstance. The dirty flag starts true, so the first getAlbumArtists call
 * rebuilds the list. After that the stored list is returned until a caller passes forceRefresh or
 * sets dirty again.
 */
package app.bus;

import app.music.model.Album;
import app.music.model.AlbumArtist;
import app.music.model.Song;

import java.util.LinkedHashMap;
import java.util.List;

public final class AlbumArtistCache {
  /**
   * Created eagerly at class load, so the null check in getInstance only matters if this field is
   * later set to null.
   */
  public static volatile AlbumArtistCache instance = new AlbumArtistCache(null);

  public static final AlbumArtistCache.Companion companion = new AlbumArtistCache.Companion(null);
  /**
   * Cleared after each rebuild; setting it true makes the next getAlbumArtists call rebuild from
   * the current songs.
   */
  public boolean dirty = true;
  public List<AlbumArtist> albumArtists = java.util.Collections.emptyList();

  public AlbumArtistCache(kotlin.jvm.internal.DefaultConstructorMarker marker) {
  }

  public static AlbumArtistCache getInstance() {
    return Companion.getInstance();
  }

  public static final class Companion {
    public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }

    /**
     * Double-checked lookup: the volatile read skips locking once an instance exists, and the
     * re-read under the class lock keeps two threads from each creating one.
     */
    public static AlbumArtistCache getInstance() {
      AlbumArtistCache cache = AlbumArtistCache.instance;
      if (cache == null) {
        synchronized (AlbumArtistCache.class) {
          cache = AlbumArtistCache.instance;
          if (cache == null) {
            cache = new AlbumArtistCache(null);
            AlbumArtistCache.instance = cache;
          }
        }
      }

      return cache;
    }
  }

  /**
   * Returns the cached list when it is clean and no refresh is forced; otherwise rebuilds it.
   */
  public final List<AlbumArtist> getAlbumArtists(boolean forceRefresh) {
    if (forceRefresh || this.dirty) {
      Iterable songs = SongRepository.getInstance().getAllSongs();
      LinkedHashMap groups = new LinkedHashMap<>();

      // group the songs by album artist, collecting each artist's distinct albums
      for (Song song : (Iterable<Song>) songs) {
        AlbumArtist albumArtist = (AlbumArtist) groups.get(song.albumArtistName);
        if (albumArtist == null) {
          // The first song of a new artist seeds its entry through toAlbumGroup and skips the
          // contains test; only later songs of that artist are checked against the album list.
          groups.put(song.albumArtistName, song.toAlbumGroup());
          continue;
        }
        Album album = song.toAlbum();
        // Duplicate detection rests on Album.equals. Example: a later song of the same artist
        // whose album equals one already listed adds nothing.
        if (!albumArtist.albums.contains(album)) {
          albumArtist.albums.add(album);
        }
      }

      // Copies the map values in insertion order, so artists appear in the order their first song
      // occurs in getAllSongs.
      this.albumArtists = kotlin.collections.CollectionsKt.toList(groups.values());
      this.dirty = false;
    }

    return this.albumArtists;
  }

}

package app.bus;

import app.music.model.Album;
import app.music.model.AlbumArtist;
import app.music.model.Song;

import java.util.LinkedHashMap;
import java.util.List;

public final class AlbumArtistCache {
  public static volatile AlbumArtistCache instance;

  public static final AlbumArtistCache.Companion companion = new AlbumArtistCache.Companion(null);
  public boolean dirty = true;
  public List<AlbumArtist> albumArtists = ia.i_2.b;

  public AlbumArtistCache(c.f_2 marker) {
  }

  public static final class Companion {
    public Companion(c.f_2 marker) {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked read see a fully built cache,
     * and the second read inside the lock stops two threads both creating one.
     */
    public final AlbumArtistCache getInstance() {
      AlbumArtistCache cache = AlbumArtistCache.instance;
      if (cache == null) {
        synchronized (this) {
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
   * Rebuilds only when forced or dirty; otherwise every caller gets the same list from the last
   * build.
   */
  public final List<AlbumArtist> getAlbumArtists(boolean forceRefresh) {
    if (forceRefresh || this.dirty) {
      Iterable songs = SongRepository.Companion.getInstance().getAllSongs();
      // LinkedHashMap keeps artists in the order their first song appears.
      LinkedHashMap groups = new LinkedHashMap<>();

      // group the songs by album artist, collecting each artist's distinct albums
      for (Song song : (Iterable<Song>) songs) {
        AlbumArtist albumArtist = (AlbumArtist) groups.get(song.albumArtistName);
        if (albumArtist == null) {
          // The first song of an artist creates its group; later songs only add albums not already
          // present by equals.
          groups.put(song.albumArtistName, song.toAlbumGroup());
          continue;
        }
        Album album = song.toAlbum();
        if (!albumArtist.albums.contains(album)) {
          albumArtist.albums.add(album);
        }
      }

      this.albumArtists = ia.g_2.x(groups.values());
      this.dirty = false;
    }

    return this.albumArtists;
  }

}

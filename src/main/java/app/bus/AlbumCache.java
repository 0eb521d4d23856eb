/*
 * Caches the albums that groupByAlbum builds from the song repository's full song list, as a
 * lazily reached singleton. It keeps a dirty flag that starts true, and getAlbums regroups the
 * songs when the call is forced or the flag is set.
 */
package app.bus;

import app.music.model.Album;
import app.music.model.SongHelpersKt;

import java.util.List;

public final class AlbumCache {
  public static volatile AlbumCache instance = new AlbumCache(null);

  public static final AlbumCache.Companion Companion = new AlbumCache.Companion(null);
  public boolean dirty = true;
  public List<Album> albums;

  public AlbumCache(kotlin.jvm.internal.DefaultConstructorMarker marker) {
  }

  public static AlbumCache getInstance() {
    return Companion.getInstance();
  }

  public static final class Companion {
    public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }

    /**
     * Same double-checked locking as the other caches: a volatile read first, then a re-read under
     * the class lock before creating.
     */
    public static AlbumCache getInstance() {
      AlbumCache cache = AlbumCache.instance;
      if (cache == null) {
        synchronized (AlbumCache.class) {
          cache = AlbumCache.instance;
          if (cache == null) {
            cache = new AlbumCache(null);
            AlbumCache.instance = cache;
          }
        }
      }

      return cache;
    }
  }

  public final List<Album> getAlbums(boolean forceRefresh) {
    if (forceRefresh || this.dirty) {
         // Stores the grouping in albums and clears dirty, so the field keeps this list until a
         // forced call or a new dirty flag triggers another grouping.
         albums= SongHelpersKt.groupByAlbum(SongRepository.getInstance().getAllSongs()) ;
      this.dirty = false;
    }

    return SongHelpersKt.groupByAlbum(SongRepository.getInstance().getAllSongs());
  }

}

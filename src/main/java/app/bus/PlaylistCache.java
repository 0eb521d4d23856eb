package app.bus;

import app.music.model.Genre;

import java.util.List;

/**
 * Starts dirty with ia.i_2.b as its list; callers check dirty to know when to reload.
 */
public final class PlaylistCache {
  public static volatile PlaylistCache instance;

  public static final PlaylistCache.Companion Companion = new PlaylistCache.Companion(null);
  public boolean dirty = true;
  public List<Genre> playlists = ia.i_2.b;

  public PlaylistCache(c.f_2 marker) {
  }

  public static final class Companion {
    public Companion(c.f_2 marker) {
    }

    /**
     * Double-checked locking on the volatile field; the re-read under the lock keeps a single
     * instance.
     */
    public final PlaylistCache getInstance() {
      PlaylistCache cache = PlaylistCache.instance;
      if (cache == null) {
        synchronized (this) {
          cache = PlaylistCache.instance;
          if (cache == null) {
            cache = new PlaylistCache(null);
            PlaylistCache.instance = cache;
          }
        }
      }

      return cache;
    }
  }
}

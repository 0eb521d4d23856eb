/*
 * Holds a process-wide cached list of Genre values in the playlists field, together with a dirty
 * flag. The instance is reached through Companion.getInstance.
 */
package app.bus;

import app.music.model.Genre;

import java.util.List;

/**
 * Starts dirty with java.util.Collections.emptyList() as its list; callers check dirty to know when to reload.
 */
public final class PlaylistCache {
  /**
   * Null until the first getInstance call creates the instance.
   */
  public static volatile PlaylistCache instance;

  public static final PlaylistCache.Companion Companion = new PlaylistCache.Companion(null);
  public boolean dirty = true;
  public List<Genre> playlists = java.util.Collections.emptyList();

  public PlaylistCache(kotlin.jvm.internal.DefaultConstructorMarker marker) {
  }

  public static final class Companion {
    public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }

    public final PlaylistCache getInstance() {
      PlaylistCache cache = PlaylistCache.instance;
      if (cache == null) {
        // Locks on the Companion object rather than the class; callers going through the shared
        // Companion still create at most one instance.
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

package app.bus;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import common.AppContextHolder;

public final class MediaStoreObserver {
  public static final MediaStoreObserver Companion = null;
  /**
   * Prefix of the URIs whose changes reach the callback.
   */
  public static final Uri audioUri = Uri.parse("content://media/external/audio");
  public static final Uri songsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
  public static final Uri playlistsUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
  public boolean enabled;
  public final Uri uri;
  public final Handler handler;
  public final ContentObserver observer;
  public final ha.c_2 lazyService;

  /**
   * Lets content observers of the playlists URI react to a local change.
   */
  public static final void notifyPlaylistsChanged() {
    AppContextHolder.getEnvironment().getContentResolver2().notifyChange(playlistsUri, null);
  }

public static final void notifySongsChanged() {
  AppContextHolder.getEnvironment().getContentResolver2().notifyChange(songsUri, null);
  }
public MediaStoreObserver(Uri uri, sa.p_2<? super Boolean, ? super Uri, ha.m_2> callback) {
    this.uri = uri;
    this.lazyService = c.e_2.i(ContentResolverProvider.instance);
    this.observer = new ChangeObserver(callback);
    this.handler = new Handler(Looper.getMainLooper());
  }


  /**
   * Both this observer and the debounce handler use the main looper, so onChange and the callback
   * run on the main thread.
   */
  public final class ChangeObserver extends ContentObserver {
    public static final int defaultFlags = 0;
    public final sa.p_2<Boolean, Uri, ha.m_2> callback;

    public ChangeObserver(sa.p_2<? super Boolean, ? super Uri, ha.m_2> callback) {
      super(new Handler(Looper.getMainLooper()));
      this.callback = (sa.p_2<Boolean, Uri, ha.m_2>) callback;
    }

    @Override
    public void onChange(boolean selfChange) {
      this.onChange(selfChange, (Uri)null);
    }

    @Override
    public void onChange(boolean selfChange, final Uri changeUri) {
      // Changes are dropped while disabled or without a URI, which includes every call from the
      // one-argument onChange.
      if (MediaStoreObserver.this.enabled && changeUri != null) {
        String changed = changeUri.toString();
        String audio = audioUri.toString();
        if (bb.g_2.r(changed, audio, false, 2)) {
          // debounce bursts of changes into one callback
          MediaStoreObserver.this.handler.removeCallbacksAndMessages((Object)null);
          // Clearing every pending post on this handler means only the last change within 2 s
          // reaches the callback, with that change's selfChange and URI.
          MediaStoreObserver.this.handler.postDelayed(new Runnable() {
            public final void run() {
              callback.e(selfChange, changeUri)  ;
              }

          }, 2000L);
        }

      }
    }
  }
  public static final class ContentResolverProvider extends ta.g_2 implements sa.a_2 {
    public static final ContentResolverProvider instance = new ContentResolverProvider();

    public ContentResolverProvider() {
      super(0);

    }

    @Override
    public Object a() {
      // Fetched from the app environment each time it is called.
      return AppContextHolder.getEnvironment().getContentResolver2();
    }
  }
}

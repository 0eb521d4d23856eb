/*
 * Watches the media store for audio changes and forwards them to a callback on the main thread
 * after a quiet period. The inner ChangeObserver ignores changes while enabled is false, changes
 * with a null uri, and those outside the external audio tree. A burst of changes is collapsed into
 * one delayed call. Static helpers post change notifications for the songs and playlists uris so
 * that their observers are woken.
 */
package app.bus;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.content.ContentResolver;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class MediaStoreObserver {
  public static final MediaStoreObserver Companion = null;
  public static final Uri audioUri = Uri.parse("content://media/external/audio");
  public static final Uri songsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
  public static final Uri playlistsUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
  /**
   * Starts false, so no callback fires until a caller sets it true.
   */
  public boolean enabled;
  public final Uri uri;
  public final Handler handler;
  public final ContentObserver observer;
  /**
   * Resolves the content resolver on first access through ContentResolverProvider.
   */
  public final Lazy<ContentResolver> lazyService;

  public static final void notifyPlaylistsChanged() {
    AppEnvironment.getInstance().getContentResolver2().notifyChange(playlistsUri, null);
  }

public static final void notifySongsChanged() {
  AppEnvironment.getInstance().getContentResolver2().notifyChange(songsUri, null);
  }
/**
 * Both the change observer and the debounce handler run on the main looper.
 */
public MediaStoreObserver(Uri uri, Function2<? super Boolean, ? super Uri, Unit> callback) {
    this.uri = uri;
    this.lazyService = LazyKt.lazy(ContentResolverProvider.instance);
    this.observer = new ChangeObserver(callback);
    this.handler = new Handler(Looper.getMainLooper());
  }


  public final class ChangeObserver extends ContentObserver {
    public static final int defaultFlags = 0;
    public final Function2<Boolean, Uri, Unit> callback;

    public ChangeObserver(Function2<? super Boolean, ? super Uri, Unit> callback) {
      super(new Handler(Looper.getMainLooper()));
      this.callback = (Function2<Boolean, Uri, Unit>) callback;
    }

    @Override
    public void onChange(boolean selfChange) {
      // The single-argument form becomes a change with no uri, which the two-argument form then
      // ignores.
      this.onChange(selfChange, (Uri)null);
    }

    @Override
    public void onChange(boolean selfChange, final Uri changeUri) {
      if (MediaStoreObserver.this.enabled && changeUri != null) {
        String changed = changeUri.toString();
        String audio = audioUri.toString();
        // A prefix test on the string form, so any uri under the external audio tree passes,
        // including the songs and playlists uris.
        if (StringsKt.startsWith(changed, audio, false)) {
          // debounce bursts of changes into one callback
          MediaStoreObserver.this.handler.removeCallbacksAndMessages((Object)null);
          // Each change clears every pending message on this handler first. Example: three changes
          // 500 ms apart produce one callback, 2000 ms after the last, carrying that last change's
          // selfChange and uri.
          MediaStoreObserver.this.handler.postDelayed(new Runnable() {
            public final void run() {
              callback.invoke(selfChange, changeUri)  ;
              }

          }, 2000L);
        }

      }
    }
  }
  /**
   * Supplier for lazyService that returns the app environment's content resolver.
   */
  public static final class ContentResolverProvider extends Lambda implements Function0 {
    public static final ContentResolverProvider instance = new ContentResolverProvider();

    public ContentResolverProvider() {
      super(0);

    }

    @Override
    public Object invoke() {
      return AppEnvironment.getInstance().getContentResolver2();
    }
  }
}

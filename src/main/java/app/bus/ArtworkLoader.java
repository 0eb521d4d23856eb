package app.bus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import app.music.model.Album;
import app.music.model.AlbumArtist;
import app.music.model.Playlist;
import app.music.model.Song;
import media.albumart.AlbumArt;
import avatar.Avatar;
import avatar.Palette;
import coil.target.ImageViewTarget;
import com.dravador.musicat.R;
import common.AlbumExtensions;
import common.AppContextHolder;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import app.theme3.ThemeManager;

public final class ArtworkLoader {
  public static volatile ArtworkLoader instance;

  public static final ArtworkLoader.Companion Companion = new ArtworkLoader.Companion(null);

  public ArtworkLoader(c.f_2 marker) {
  }

  public static final class Companion {
    public Companion(c.f_2 marker) {
    }

    /**
     * Double-checked locking on the volatile field; the re-read under the lock keeps a single
     * instance.
     */
    public final ArtworkLoader getInstance() {
      ArtworkLoader loader = ArtworkLoader.instance;
      if (loader == null) {
        synchronized (this) {
          loader = ArtworkLoader.instance;
          if (loader == null) {
            loader = new ArtworkLoader(null);
            ArtworkLoader.instance = loader;
          }
        }
      }

      return loader;
    }
  }

  // bits of mask select the default values of large (4) and blur (8)
  public static void showAlbumArt$default(ArtworkLoader loader, Album album, ImageView view, boolean large, boolean blur, int mask) {
    // Example: mask 4 forces large=true whatever was passed; mask 12 also forces blur=false.
    loader.showAlbumArt(album, view, (mask & 4) != 0 ? true : large, (mask & 8) != 0 ? false : blur);
  }

  /**
   * Tints a new copy of the shared default art, so the color filter does not reach other users of
   * the same drawable.
   */
  public final Bitmap createPlaceholderBitmap() {
    int color = ThemeManager.getSecondaryColor();
    Context context = AppContextHolder.getEnvironment().getContext();
    Drawable drawable = b0.a_2.c_2.b(context, R.drawable.ic_def_albumart_24dp);
    Drawable.ConstantState constantState = drawable.getConstantState();
    Drawable copy = constantState.newDrawable();
    copy.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    // The bitmap takes the drawable's intrinsic size; a zero or negative size makes createBitmap
    // throw IllegalArgumentException.
    Bitmap bitmap = Bitmap.createBitmap(copy.getIntrinsicWidth(), copy.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    copy.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    copy.draw(canvas);
    return bitmap;
  }

  public final Drawable createPlaceholderDrawable(String text, boolean large, boolean circle) {
    Drawable drawable;
    if (!TextUtils.isEmpty(text)) {
      // the background color is picked from the palette by the text's hash
      Palette palette = Palette.instance;
      // The same text always gets the same color; for example, hash 17 with 8 colors picks index
      // 1.
      int bgColor = palette.colors.get(Math.abs(text.hashCode()) % palette.colors.size()).intValue();
      // Only the first character is drawn; text is non-empty here, so charAt(0) exists.
      String firstLetter = String.valueOf(text.charAt(0));
      // 1024 px for large and 250 px otherwise, the same sizes loadImage requests.
      int size = large ? 1024 : 250;
      Avatar.Builder builder = new Avatar.Builder(null);
      builder.width = size;
      builder.height = size;
      builder.textColor = -1;
      builder.typeface = Typeface.SANS_SERIF;
      builder.bold = true;
      if (circle) {
        builder.shape = new OvalShape();
        builder.color = bgColor;
        builder.text = firstLetter;
        drawable = new Avatar(builder, null);
      } else {
        builder.shape = new RectShape();
        builder.color = bgColor;
        builder.text = firstLetter;
        drawable = new Avatar(builder, null);
      }
    } else {
      // Null or empty text falls back to the default art icon, tinted according to
      // ThemeManager.getCyanea().p().
      Context context = AppContextHolder.getEnvironment().getContext();
      drawable = b0.a_2.c_2.b(context, R.drawable.ic_def_albumart_24dp);
      int placeholderColor = ThemeManager.getCyanea().p() ? -3355444 : -12303292;
      // mutate keeps this tint off other drawables loaded from the same resource.
      drawable.mutate().setColorFilter(new PorterDuffColorFilter(placeholderColor, PorterDuff.Mode.SRC_IN));
    }
    return drawable;
  }

  public final void loadArtistArt(AlbumArtist albumArtist, ImageView view, boolean circle) {
    String url = null;
    try {
      // UTF-8 must be supported on every Java platform, so the encoding exception is not expected
      // here.
      url = "https://artwork.shuttlemusicplayer.app/api/v1/artwork?artist="
          + URLEncoder.encode(albumArtist.name, Charset.forName("UTF-8").name());
    } catch (UnsupportedEncodingException e) {
    }
    // Mask 32 forces blur=false and keeps the large and circle values passed here; the artist is
    // the avatar fallback.
    loadImage$default(this, Uri.parse(url), c.f_2.d(albumArtist), view, null, true, false, circle, 32);
  }

  // bits of mask select the default values of large (0x10), blur (0x20) and circle (0x40)
  public static void loadImage$default(ArtworkLoader loader, Uri uri, String nameForAvatar, ImageView view, Bitmap bitmap, boolean large, boolean blur, boolean circle, int mask) {
    if ((mask & 0x10) != 0) {
      large = true;
    }
    if ((mask & 0x20) != 0) {
      blur = false;
    }
    if ((mask & 0x40) != 0) {
      circle = false;
    }
    // Nothing is requested unless both a view and a URI are given.
    if (view != null && uri != null) {
      // Request size and placeholder size follow the same flag: 1024 px large, 250 px otherwise.
      int size = large ? 1024 : 250;
      Drawable placeholder = loader.createPlaceholderDrawable(nameForAvatar, large, circle);
      Context context = view.getContext();
      c2.f_2 imageLoader = c2.a_2.a(context);
      Context context2 = view.getContext();
      m2.i_2.a_2 builder = new m2.i_2.a_2(context2);
      builder.c_4 = uri;
      builder.d = new ImageViewTarget(view);
      builder.H = null;
      builder.I = null;
      builder.J = null;
      builder.c(size, size);
      builder.C = placeholder;
      builder.B = 0;
      builder.E = placeholder;
      builder.D = 0;
      // Blur and circle exclude each other: with blur set, the circle flag only shapes the
      // placeholder.
      if (blur) {
        p2.c_2[] transformations = new p2.c_2[1];
        Context context3 = view.getContext();
        transformations[0] = new p2.a_2(context3, 25.0F, 2.0F);
        builder.k = ia.g_2.x(ia.c_2.w(transformations));
      } else if (circle) {
        builder.k = ia.g_2.x(ia.c_2.w(new p2.c_2[]{new p2.b_2()}));
      } else {
        builder.b(100);
      }

      imageLoader.a(builder.a());
    }
  }

  /**
   * Mask 64 forces circle=false, so album art and its placeholder are always square.
   */
  public final void showAlbumArt(Album album, ImageView view, boolean large, boolean blur) {
    loadImage$default(this, AlbumArt.getAlbumArtUri(album.id), AlbumExtensions.displayName(album), view, null, large, blur, false, 64);
  }

  /**
   * With a song, the callback may run for both the placeholder and the result; errors produce no
   * call.
   */
  public final void loadSongArt(Song song, boolean full, final sa.l_2<? super Bitmap, ha.m_2> callback) {
    if (song == null) {
      // On this path the callback is called directly, so it must be non-null when song is null.
      callback.m(this.createPlaceholderBitmap());
    } else {
      Album album = song.toAlbum();
      Uri uri = AlbumArt.getAlbumArtUri(album.id);
      int size = full ? 1024 : 250;
      Drawable placeholder = this.createPlaceholderDrawable(AlbumExtensions.displayName(album), full, false);
      m2.i_2.a_2 builder = new m2.i_2.a_2(AppContextHolder.getEnvironment().getContext());
      builder.c_4 = uri;
      builder.c(size, size);
      builder.u = Boolean.FALSE;
      builder.E = placeholder;
      builder.D = 0;
      builder.d = new o2.b_2() {
        @Override
        public void e(Drawable error) {
        }

        @Override
        public void i(Drawable result) {
          if (callback != null) {
            callback.m(c.f_2.h(result, 0, 0, null, 7));
          }

        }

        @Override
        public void l(Drawable placeholder) {
          if (placeholder != null) {
            if (callback != null) {
              callback.m(c.f_2.h(placeholder, 0, 0, null, 7));
            }

          }
        }
      };
      builder.H = null;
      builder.I = null;
      builder.J = null;
      m2.i_2 request = builder.a();
      c2.a_2.a(AppContextHolder.getEnvironment().getContext()).a(request);
    }
  }

  public final void loadPlaylistIcon(Playlist playlist, ImageView view, boolean clearBackground) {
    if (clearBackground && view != null) {
      view.setBackgroundColor(ThemeManager.getBackgroundColor());
    }

    // Favorites are checked before built-in playlists; any other playlist gets the plain icon.
    int iconRes = playlist.isFavorites() ? R.drawable.ic_favorites_24dp : (playlist.isBuiltIn() ? R.drawable.ic_playlist_pseudo_24dp : R.drawable.ic_playlist_24dp);
    AppEnvironment environment = AppContextHolder.getEnvironment();
    Drawable icon = environment.getTintedDrawable(iconRes, ThemeManager.getContrastColor());
    if (view != null) {
      view.setImageDrawable(icon);
    }

    if (view != null) {
      // Scales the icon to 85% inside the view on both axes.
      view.setScaleX(0.85F);
    }

    if (view != null) {
      view.setScaleY(0.85F);
    }

  }

  public final void setPlayPauseIcon(boolean isPlaying, ImageView view) {
      int iconRes;
    if (isPlaying) {
      iconRes= R.drawable.ic_pause_circle_32dp;
    } else {
       iconRes= R.drawable.ic_play_circle_32dp;
    }

    AppEnvironment environment = AppContextHolder.getEnvironment();
    // The icon is tinted with the contrast color even when view is null; only setting it is
    // skipped.
    Drawable icon = environment.getTintedDrawable(iconRes, ThemeManager.getContrastColor());
    if (view != null) {
      view.setImageDrawable(icon);
    }

  }

}

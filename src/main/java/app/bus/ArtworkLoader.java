/*
 * Loads cover art and placeholder images into views through the Coil image loader, and sets themed
 * icons for playlists and the play/pause button. Album and song art come from album-art URIs keyed
 * by album id, and artist art from a remote artwork endpoint queried with the artist name. Each
 * request gets a placeholder from createPlaceholderDrawable: a colored letter tile built from the
 * name, or the tinted default album-art icon when the name is empty. loadImage$default is the
 * shared path for requests aimed at a view, while loadSongArt hands bitmaps to a callback instead.
 */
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
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableKt;
import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import coil.target.ImageViewTarget;
import coil.target.Target;
import coil.transform.BlurTransformation;
import coil.transform.CircleCropTransformation;
import coil.transform.Transformation;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.dravador.musicat.R;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import app.theme3.ThemeManager;

public final class ArtworkLoader {
  public static volatile ArtworkLoader instance = new ArtworkLoader(null);

  public static final ArtworkLoader.Companion Companion = new ArtworkLoader.Companion(null);

  public ArtworkLoader(DefaultConstructorMarker marker) {
  }

  public static ArtworkLoader getInstance() {
    return Companion.getInstance();
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
    }

    /**
     * Double-checked lookup: the volatile read avoids the lock once created, and the re-read under
     * the lock prevents a second instance.
     */
    public static ArtworkLoader getInstance() {
      ArtworkLoader loader = ArtworkLoader.instance;
      if (loader == null) {
        synchronized (ArtworkLoader.class) {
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
    // Example: mask 12 ignores both passed flags and loads large, unblurred art; mask 0 passes
    // large and blur through unchanged.
    loader.showAlbumArt(album, view, (mask & 4) != 0 ? true : large, (mask & 8) != 0 ? false : blur);
  }

  /**
   * Renders the default album-art icon, tinted with the theme's secondary color, into a bitmap at
   * the drawable's intrinsic size; loadSongArt returns this when it has no song.
   */
  public final Bitmap createPlaceholderBitmap() {
    int color = ThemeManager.getSecondaryColor();
    Context context = AppEnvironment.getInstance().getContext();
    Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_def_albumart_24dp);
    // A new drawable from the constant state, mutated before tinting, keeps the color filter off
    // other users of the same resource drawable.
    Drawable.ConstantState constantState = drawable.getConstantState();
    Drawable copy = constantState.newDrawable();
    copy.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    // Sized from the intrinsic dimensions; Bitmap.createBitmap throws if either is zero or
    // negative.
    Bitmap bitmap = Bitmap.createBitmap(copy.getIntrinsicWidth(), copy.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    copy.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    copy.draw(canvas);
    return bitmap;
  }

  /**
   * Returns a letter tile when text is non-empty and the tinted default icon otherwise; large and
   * circle only shape the letter tile.
   */
  public final Drawable createPlaceholderDrawable(String text, boolean large, boolean circle) {
    Drawable drawable;
    if (!TextUtils.isEmpty(text)) {
      // the background color is picked from the palette by the text's hash
      ColorGenerator palette = ColorGenerator.MATERIAL;
      int bgColor = palette.getColor(text);
      // Only the first character is drawn, so a name such as "Abbey Road" shows "A".
      String firstLetter = String.valueOf(text.charAt(0));
      // 1024 px for large requests and 250 px otherwise, the same sizes the image requests use.
      int size = large ? 1024 : 250;
      TextDrawable.Builder builder = TextDrawable.builder().beginConfig().width(size).height(size).textColor(-1)
          .useFont(Typeface.SANS_SERIF).bold().endConfig();
      if (circle) {
        drawable = builder.buildRound(firstLetter, bgColor);
      } else {
        drawable = builder.buildRect(firstLetter, bgColor);
      }
    } else {
      Context context = AppEnvironment.getInstance().getContext();
      drawable = AppCompatResources.getDrawable(context, R.drawable.ic_def_albumart_24dp);
      // Picks one of two fixed tint colors depending on whether the current theme is dark;
      // mutating first keeps the filter off other users of the resource.
      int placeholderColor = ThemeManager.getCyanea().isDark() ? -3355444 : -12303292;
      drawable.mutate().setColorFilter(new PorterDuffColorFilter(placeholderColor, PorterDuff.Mode.SRC_IN));
    }
    return drawable;
  }

  /**
   * URL-encodes the artist name as UTF-8 into the artwork query, then loads the image as large,
   * with the name supplying the placeholder letter.
   */
  public final void loadArtistArt(AlbumArtist albumArtist, ImageView view, boolean circle) {
    String url = null;
    try {
      url = "https://artwork.shuttlemusicplayer.app/api/v1/artwork?artist="
          + URLEncoder.encode(albumArtist.name, Charset.forName("UTF-8").name());
    } catch (UnsupportedEncodingException e) {
    }
    // Mask 32 forces blur off, while large and circle are taken from the arguments.
    loadImage$default(this, Uri.parse(url), albumArtist.name, view, null, true, false, circle, 32);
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
    // Nothing is requested when either the view or the uri is null.
    if (view != null && uri != null) {
      int size = large ? 1024 : 250;
      Drawable placeholder = loader.createPlaceholderDrawable(nameForAvatar, large, circle);
      Context context = view.getContext();
      ImageLoader imageLoader = Coil.imageLoader(context);
      Context context2 = view.getContext();
      ImageRequest.Builder builder = new ImageRequest.Builder(context2);
      builder.data(uri);
      builder.target(new ImageViewTarget(view));
      builder.size(size, size);
      builder.placeholder(placeholder);
      // The same drawable serves while loading and on failure, so a failed load leaves the letter
      // tile or default icon in the view.
      builder.error(placeholder);
      // The three styles exclude each other: blur wins over circle, and only a plain request gets
      // the 100 ms crossfade. Example: blur and circle both true give a blurred square image.
      if (blur) {
        Transformation[] transformations = new Transformation[1];
        Context context3 = view.getContext();
        transformations[0] = new BlurTransformation(context3, 25.0F, 2.0F);
        builder.transformations(ArraysKt.toList(transformations));
      } else if (circle) {
        builder.transformations(new CircleCropTransformation());
      } else {
        builder.crossfade(100);
      }

      // The request runs asynchronously and its ImageViewTarget sets the result on the view when
      // loading finishes.
      imageLoader.enqueue(builder.build());
    }
  }

  /**
   * Loads album art by album id with the album name as the placeholder text; mask 64 only forces
   * circle off and keeps the large and blur arguments.
   */
  public final void showAlbumArt(Album album, ImageView view, boolean large, boolean blur) {
    loadImage$default(this, AlbumArt.getAlbumArtUri(album.id), album.name, view, null, large, blur, false, 64);
  }

  /**
   * Delivers art as a Bitmap to the callback rather than into a view. A null song yields the
   * placeholder bitmap at once. Otherwise the callback may run more than once: with any start
   * placeholder, then with the loaded image or the error drawable.
   */
  public final void loadSongArt(Song song, boolean full, final Function1<? super Bitmap, Unit> callback) {
    if (song == null) {
      callback.invoke(this.createPlaceholderBitmap());
    } else {
      Album album = song.toAlbum();
      Uri uri = AlbumArt.getAlbumArtUri(album.id);
      int size = full ? 1024 : 250;
      Drawable placeholder = this.createPlaceholderDrawable(album.name, full, false);
      ImageRequest.Builder builder = new ImageRequest.Builder(AppEnvironment.getInstance().getContext());
      builder.data(uri);
      builder.size(size, size);
      // Hardware bitmaps are disabled so the result can be converted with toBitmap and read like
      // an ordinary bitmap.
      builder.allowHardware(false);
      builder.error(placeholder);
      builder.target(new Target() {
        @Override
        public void onError(Drawable error) {
          // Errors go through onSuccess, so the callback receives the error letter tile as a
          // bitmap just like a loaded image.
          this.onSuccess(error);
        }

        @Override
        public void onSuccess(Drawable result) {
          if (callback != null) {
            // Converts at the drawable's intrinsic width and height.
            callback.invoke(DrawableKt.toBitmap(result, result.getIntrinsicWidth(), result.getIntrinsicHeight(), null));
          }

        }

        @Override
        public void onStart(Drawable placeholder) {
          if (placeholder != null) {
            if (callback != null) {
              callback.invoke(DrawableKt.toBitmap(placeholder, placeholder.getIntrinsicWidth(), placeholder.getIntrinsicHeight(), null));
            }

          }
        }
      });
      ImageRequest request = builder.build();
      Coil.imageLoader(AppEnvironment.getInstance().getContext()).enqueue(request);
    }
  }

  /**
   * Sets a tinted icon chosen by playlist kind, checking favorites first, then built-in, then
   * ordinary. clearBackground first paints the view with the theme background. A null view is
   * tolerated, though the icon is still fetched.
   */
  public final void loadPlaylistIcon(Playlist playlist, ImageView view, boolean clearBackground) {
    if (clearBackground && view != null) {
      view.setBackgroundColor(ThemeManager.getBackgroundColor());
    }

    int iconRes = playlist.isFavorites() ? R.drawable.ic_favorites_24dp : (playlist.isBuiltIn() ? R.drawable.ic_playlist_pseudo_24dp : R.drawable.ic_playlist_24dp);
    AppEnvironment environment = AppEnvironment.getInstance();
    Drawable icon = environment.getTintedDrawable(iconRes, ThemeManager.getContrastColor());
    if (view != null) {
      view.setImageDrawable(icon);
    }

    if (view != null) {
      // Shrinks the icon to 85% on both axes.
      view.setScaleX(0.85F);
    }

    if (view != null) {
      view.setScaleY(0.85F);
    }

  }

  /**
   * Shows the pause icon while playing and the play icon otherwise, tinted with the theme contrast
   * color; a null view is ignored.
   */
  public final void setPlayPauseIcon(boolean isPlaying, ImageView view) {
      int iconRes;
    if (isPlaying) {
      iconRes= R.drawable.ic_pause_circle_32dp;
    } else {
       iconRes= R.drawable.ic_play_circle_32dp;
    }

    AppEnvironment environment = AppEnvironment.getInstance();
    Drawable icon = environment.getTintedDrawable(iconRes, ThemeManager.getContrastColor());
    if (view != null) {
      view.setImageDrawable(icon);
    }

  }

}

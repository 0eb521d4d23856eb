/*
 * Turns a Drawable into a Bitmap. A BitmapDrawable returns the bitmap it already holds, with no
 * copy made here. A VectorDrawable is rendered into a new ARGB_8888 bitmap sized to its intrinsic
 * width and height. Any other drawable type throws IllegalArgumentException.
 */
package app.snowfall;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

public final class DrawableExtensionsKt {
  @SuppressLint({"NewApi"})
  public static final Bitmap toBitmap(Drawable drawable) {
    Bitmap result;
    if (drawable instanceof BitmapDrawable) {
      result = ((BitmapDrawable)drawable).getBitmap();
      d6.e_2.c(result, "bitmap");
    } else {
      if (!(drawable instanceof VectorDrawable)) {
        throw new IllegalArgumentException("Unsupported drawable type");
      }

      int width = ((VectorDrawable)drawable).getIntrinsicWidth();
      int height = ((VectorDrawable)drawable).getIntrinsicHeight();
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      // The bounds are set to the full canvas before drawing, because a drawable paints only
      // inside its bounds.
      Canvas canvas = new Canvas(bitmap);
      ((VectorDrawable)drawable).setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      ((VectorDrawable)drawable).draw(canvas);
      result = bitmap;
      d6.e_2.c(result, "bitmap");
    }

    return result;
  }
}

/*
 * Coil target that puts the start placeholder and the loaded image into one ImageView, either
 * directly or with a crossfade from what the view currently shows. Errors leave the view
 * unchanged.
 */
package app.bus;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class ImageViewCallback implements coil.target.Target {
  public final boolean instant;
  public final ImageView view;

  public ImageViewCallback(boolean instant, ImageView view) {
    this.instant = instant;
    this.view = view;
  }

  public final void applyDrawable(Drawable drawable) {
    if (this.instant) {
      this.view.setImageDrawable(drawable);
    } else {
      // Fades from the view's current drawable to the new one over 1500 ms; the animation only
      // runs once start is called.
      coil.drawable.CrossfadeDrawable crossfade = new coil.drawable.CrossfadeDrawable(this.view.getDrawable(), drawable, coil.size.Scale.FIT, 1500, true, false);
      this.view.setImageDrawable(crossfade);
      crossfade.start();
    }

  }

  @Override
  public void onStart(Drawable placeholder) {
    this.applyDrawable(placeholder);
  }

  @Override
  public void onError(Drawable error) {
  }

  @Override
  public void onSuccess(Drawable result) {
    this.applyDrawable(result);
  }

}

package app.bus;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class ImageViewCallback implements o2.b_2 {
  public final boolean instant;
  public final ImageView view;

  public ImageViewCallback(boolean instant, ImageView view) {
    this.instant = instant;
    this.view = view;
  }

  /**
   * instant swaps the image at once; otherwise a g2.a_2 built from the current and new drawables
   * is set and started at once.
   */
  public final void applyDrawable(Drawable drawable) {
    if (this.instant) {
      this.view.setImageDrawable(drawable);
    } else {
      g2.a_2 crossfade = new g2.a_2(this.view.getDrawable(), drawable, n2.g_2.FIT, 1500, true, false);
      this.view.setImageDrawable(crossfade);
      crossfade.start();
    }

  }

  @Override
  public void l(Drawable placeholder) {
    this.applyDrawable(placeholder);
  }

  @Override
  public void e(Drawable error) {
  }

  @Override
  public void i(Drawable result) {
    this.applyDrawable(result);
  }

}

/*
 * Static helper that tints a drawable resource with the theme's contrast color and sets it on an
 * ImageView.
 */
package app.tasks;

import android.widget.ImageView;

import app.bus.AppEnvironment;
import app.theme3.ThemeManager;

public final class ImageDrawables {
    public static void loadIconInto(AppEnvironment appEnvironment, int drawableRes, ImageView imageView) {
        imageView.setImageDrawable(appEnvironment.getTintedDrawable(drawableRes, ThemeManager.getContrastColor()));
    }
}

/*
 * Static color lookups over the shared Cyanea instance, which is reached through a Kotlin lazy.
 * The static initializer forces that lazy at class load, so Cyanea.instance must be ready before
 * ThemeManager is first used. Primary, accent and background colors come from Cyanea. Contrast and
 * on-secondary colors are fixed black or white, chosen by dark mode or by the accent's brightness.
 * highlightColor is a constant opaque gold parsed once.
 */
package app.theme3;

import android.graphics.Color;

import kotlin.LazyKt;

import com.jaredrummler.cyanea.Cyanea;

import kotlin.NoWhenBranchMatchedException;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ThemeManager {
  public static final int highlightColor;
  public static final Lazy cyaneaLazy = LazyKt.lazy(ThemeManager.CyaneaLazyFactory.INSTANCE);
  public static final ThemeManager INSTANCE;

  public static final int getPrimaryColor() {
    return getCyanea().getPrimary();
  }

  public static final int getBackgroundColor() {
    int toReturn;
    if (getCyanea().isDark()) {
      Cyanea cyanea = getCyanea();
      Cyanea.BaseTheme theme = cyanea.getBaseTheme();
      // ordinal() + 1 maps the first two BaseTheme constants to cases 1 and 2; any later constant
      // throws NoWhenBranchMatchedException.
      switch (theme.ordinal() + 1) {
        case 1:
          toReturn = cyanea.getBackgroundColor();
          break;
        case 2:
          toReturn = cyanea.getBackgroundColor();
          break;
        default:
          throw new NoWhenBranchMatchedException();
      }
    } else {
      Cyanea cyanea = getCyanea();
      Cyanea.BaseTheme theme = cyanea.getBaseTheme();
      switch (theme.ordinal() + 1) {
        case 1:
          toReturn = cyanea.getBackgroundColor();
          break;
        case 2:
          toReturn = cyanea.getBackgroundColor();
          break;
        default:
          throw new NoWhenBranchMatchedException();
      }
    }

    return toReturn;
  }

  public static final int getAccentColor() {
    Cyanea cyanea = getCyanea();
    return cyanea.getAccent();
  }

  public static final int getContrastColor() {
    // -1 is opaque white (0xFFFFFFFF) and -16777216 is opaque black (0xFF000000).
    return getCyanea().isDark() ? -1 : -16777216;
  }

  public static final int getSecondaryColor() {
    return getCyanea().getAccent();
  }

  // Black on light secondary colors, white on dark ones.
  public static final int getOnSecondaryColor() {
    int color = getSecondaryColor();
    boolean isLight = false;
    // Black counts as dark, while white and 0 count as light without computing luma.
    if (color != -16777216) {
      if (color != -1 && color != 0) {
        double red = Color.red(color) * 0.299;
        double redGreen = Color.green(color) * 0.587 + red;
        // Weighted luma gives the darkness. Pure red (255, 0, 0) gives luma 76.2 and darkness 1 -
        // 0.299 = 0.70, which is not below 0.4, so white is returned.
        double darkness = 1 - (Color.blue(color) * 0.114 + redGreen) / 255;
        if (darkness < 0.4) {
          isLight = true;
        }
      } else {
        isLight = true;
      }
    }

    return isLight ? -16777216 : -1;
  }

  public static final Cyanea getCyanea() {
    return (Cyanea) cyaneaLazy.getValue();
  }

  static {
    INSTANCE = null;
    // Resolving the lazy here ties the read of Cyanea.instance to class initialization rather than
    // to the first getter call.
    getCyanea();
    highlightColor = Color.parseColor("#FFFFD700");
  }

  /**
   * The lazy initializer; invoke returns Cyanea.instance as it is when the lazy is first read.
   */
  public static final class CyaneaLazyFactory extends Lambda implements Function0 {
    public static final ThemeManager.CyaneaLazyFactory INSTANCE;

    @Override
    public Object invoke() {
      return Cyanea.instance;
    }

    public CyaneaLazyFactory() {
      super(0);
    }

    static {
      ThemeManager.CyaneaLazyFactory instance = new ThemeManager.CyaneaLazyFactory();
      INSTANCE = instance;
    }
  }
}

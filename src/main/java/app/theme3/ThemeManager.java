package app.theme3;

import android.graphics.Color;

import c.e_2;

import com.jaredrummler.cyanea.Cyanea;

import f4.q8_2;

import ha.c_2;

import ta.g_2;

public final class ThemeManager {
  public static final int highlightColor;
  public static final c_2 cyaneaLazy = e_2.i(ThemeManager.CyaneaLazyFactory.INSTANCE);
  public static final ThemeManager INSTANCE;

  public static final int getPrimaryColor() {
    return getCyanea().a();
  }

  /**
   * Both branches pick between two Cyanea colors by base theme ordinal and differ in the switch
   * map they read. A theme outside the two mapped cases throws.
   */
  public static final int getBackgroundColor() {
    int toReturn;
    if (getCyanea().p()) {
      Cyanea cyanea = getCyanea();
      Cyanea.BaseTheme theme = cyanea.i();
      switch (g9.b_2.$SwitchMap$com$jaredrummler$cyanea$Cyanea$BaseTheme$[theme.ordinal()]) {
        case 1:
          toReturn = cyanea.h();
          break;
        case 2:
          toReturn = cyanea.e();
          break;
        default:
          throw new q8_2(1);
      }
    } else {
      Cyanea cyanea = getCyanea();
      Cyanea.BaseTheme theme = cyanea.i();
      switch (g9.b_2.$SwitchMap$com$jaredrummler$cyanea$Cyanea$BaseTheme$$[theme.ordinal()]) {
        case 1:
          toReturn = cyanea.g();
          break;
        case 2:
          toReturn = cyanea.d();
          break;
        default:
          throw new q8_2(1);
      }
    }

    return toReturn;
  }

  public static final int getAccentColor() {
    Cyanea cyanea = getCyanea();
    return ((Number) cyanea.g.a(cyanea, Cyanea.w[6])).intValue();
  }

  public static final int getContrastColor() {
    // In ARGB, -1 is 0xFFFFFFFF (opaque white) and -16777216 is 0xFF000000 (opaque black).
    return getCyanea().p() ? -1 : -16777216;
  }

  public static final int getSecondaryColor() {
    return getCyanea().j();
  }

  // Black on light secondary colors, white on dark ones.
  public static final int getOnSecondaryColor() {
    int color = getSecondaryColor();
    boolean isLight = false;
    // Pure black gives white text directly, while white and 0 count as light. Otherwise luma
    // 0.299R+0.587G+0.114B must exceed 153 to count as light. For example, pure red gives darkness
    // 0.701, so the text is white.
    if (color != -16777216) {
      if (color != -1 && color != 0) {
        double red = Color.red(color) * 0.299;
        double redGreen = Color.green(color) * 0.587 + red;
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
    // All members are static, and INSTANCE is left null.
    INSTANCE = null;
    // Loading this class already calls getCyanea(), so touching any member obtains the Cyanea
    // instance.
    getCyanea().m();
    highlightColor = Color.parseColor("#FFFFD700");
  }

  public static final class CyaneaLazyFactory extends g_2 implements sa.a_2 {
    public static final ThemeManager.CyaneaLazyFactory INSTANCE;

    @Override
    public Object a() {
      return Cyanea.B.b();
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

/*
 * Paints the toolbar with the theme's secondary color and tints its title, subtitle and icons with
 * a grey picked for contrast. getColorTint recomputes lightness from the background color on every
 * call. inflateMenu and setNavigationIcon apply the tint, and the background itself is set only
 * when setNavigationIcon runs.
 */
package com.dravador.musicat.ui.widget.multiselectiontoolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.theme3.ThemeManager;

public final class MultiSelectionToolbar extends Toolbar {
   public MultiSelectionToolbar(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
   
   private final int getColorBack() {
      return ThemeManager.getSecondaryColor();
   }

   /**
    * Brightness is 0.299 R + 0.587 G + 0.114 B, and the background counts as light when 1 -
    * brightness / 255 is below 0.4, i.e. brightness above 153. R = G = B = 200 gives about 0.22,
    * so light. The literal -16777216 counts as dark, and -1 or 0 count as light without the
    * calculation.
    */
   private final int getColorTint() {
      int colorBack = this.getColorBack();
      // background brightness decides between a light and a dark tint
      boolean isLight = false;
      if(colorBack != -16777216) {
         if(colorBack != -1 && colorBack != 0) {
            double red = Color.red(colorBack) * 0.299D;
            double redGreen = Color.green(colorBack) * 0.587D + red;
            isLight = 1 - (Color.blue(colorBack) * 0.114D + redGreen) / 255 < 0.4D;
         } else {
            isLight = true;
         }
      }

      int tint;
      // isLight ^ true equals !isLight: dark backgrounds get -3355444 and light ones -12303292.
      if(isLight ^ true) {
         tint = -3355444;
      } else {
         tint = -12303292;
      }

      return tint;
   }

   /**
    * Title and subtitle take the tint. Each menu icon gets SRC_IN mode before the tint, so only
    * its shape keeps the color; an empty menu skips the loop.
    */
   @Override
   public void inflateMenu(int resId) {
      super.inflateMenu(resId);
      this.setTitleTextColor(this.getColorTint());
      this.setSubtitleTextColor(this.getColorTint());
      int size = this.getMenu().size();
      if(size > 0) {
         int index = 0;

         while(true) {
            int next = index + 1;
            MenuItem item = this.getMenu().getItem(index);
            int colorTint = this.getColorTint();
            Drawable icon = item.getIcon();
            if(icon != null) {
               icon.setTintMode(PorterDuff.Mode.SRC_IN);
            }

            icon = item.getIcon();
            if(icon != null) {
               icon.setTint(colorTint);
            }

            if(next >= size) {
               return;
            }
            index = next;
         }
      }
   }

   /**
    * mutate() gives each icon its own state, so the color filter does not spread to other users of
    * the same drawable.
    */
   @Override
   public void setNavigationIcon(Drawable icon) {
      this.setBackgroundColor(this.getColorBack());
      Drawable overflowIcon = getOverflowIcon();
      int colorTint = getColorTint();
      if ((overflowIcon != null)) {
          overflowIcon.mutate().setColorFilter(new PorterDuffColorFilter(colorTint, PorterDuff.Mode.SRC_IN));
      }

      colorTint = getColorTint();
      if ((icon != null)) {
          icon.mutate().setColorFilter(new PorterDuffColorFilter(colorTint, PorterDuff.Mode.SRC_IN));
      }

      super.setNavigationIcon(icon);
   }
}

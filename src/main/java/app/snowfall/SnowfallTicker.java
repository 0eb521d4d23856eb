/*
 * Advances every snowflake in the list by one animation step and then asks the view to redraw on
 * the next frame. Positions, flags and paint alpha are written straight into each shared
 * Snowflake, so the list and the view must describe the same flakes.
 */
package app.snowfall;

import android.graphics.Paint;

import com.jetradarmobile.snowfall.SnowfallView;

import java.util.List;

public final class SnowfallTicker implements Runnable {
   public final SnowfallView snowfallView;
   public final List<Snowflake> flakes;

   @Override
   public final void run() {
      for (Snowflake snowflake : this.flakes) {
         snowflake.x += snowflake.velocityX;
         double newY = snowflake.y += snowflake.velocityY;
         double parentHeight = snowflake.params.parentHeight;
         // Past the bottom, a falling flake resets. If fadingIn is set, the flag is cleared and
         // the flake restarts at a random y. Otherwise it re-enters at -size, just above the top.
         // A flake that is not falling is parked one size below the screen and marked fadingIn.
         if (newY > parentHeight) {
            if (snowflake.falling) {
               if (snowflake.fadingIn) {
                  snowflake.fadingIn = false;
                  snowflake.reset(null);
               } else {
                  double negativeOffscreenY = -(double) snowflake.size;
                  snowflake.reset(negativeOffscreenY);
               }
            } else {
               snowflake.y = parentHeight + snowflake.size;
               snowflake.fadingIn = true;
            }
         }

         if (snowflake.params.fadingEnabled) {
            // 描画透明度の調整
            Paint paint = snowflake.getPaint();
            float alpha = snowflake.alpha;
            int height = snowflake.params.parentHeight;
            // Alpha scales with the distance left to the bottom. With height 1000, y 250 and alpha
            // 200, the result is 750 / 1000 × 200 = 150.
            paint.setAlpha((int) ((float) (height - snowflake.y) / height * alpha));
         }
      }

      // Drawing reads the updated state, so the invalidate comes after every flake has moved.
      this.snowfallView.postInvalidateOnAnimation();
   }

   public SnowfallTicker(SnowfallView snowfallView, List<Snowflake> flakes) {
      this.snowfallView = snowfallView;
      this.flakes = flakes;
   }
}

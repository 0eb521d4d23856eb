/*
 * Models one falling particle: its size, optional scaled bitmap, velocity, position and alpha, all
 * randomized by reset from the shared Params ranges. The constructor stores Params, starts fully
 * opaque and falling, and calls reset(null) at once, so every new flake already has a size, speed
 * and position. A per-step driver such as SnowfallTicker then adds the velocity to x and y and
 * calls reset again once the flake passes the bottom. The Paint and Randomizer come from the two
 * nested factories. Params carries field-wise equals, hashCode and toString.
 */
package app.snowfall;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import ta.g_2;

public final class Snowflake {
   /**
    * Edge length in px, drawn from sizeMinInPx to sizeMaxInPx; it sets both the bitmap scale and
    * the speed.
    */
   public int size;
   public Bitmap bitmap;
   public double velocityX;
   public double velocityY;
   public double x;
   public double y;
   /**
    * Set by the ticker when a flake that is not falling is parked below the screen. The next
    * bottom crossing clears it and resets to a random y instead of just above the top.
    */
   public boolean fadingIn;
   public final Params params;
   public int alpha;
   public final ha.c_2 paintLazy;
   public final ha.c_2 randomizer$delegate;
   /**
    * While true, isOnScreen reports true whatever y is; reset always sets it back to true.
    */
   public boolean falling;

   public Snowflake(Params params) {
      this.params = params;
      this.alpha = 255;
      this.paintLazy = c.e_2.i(SnowflakePaintFactory.INSTANCE);
      this.randomizer$delegate = c.e_2.i(SnowflakeRandomizerFactory.INSTANCE);
      this.falling = true;
      this.reset(null);
   }

   // Always resets with a random start position.
   public static void resetDefault$default(Snowflake snowflake, Double fromY, int mask) {
      snowflake.reset(null);
   }

   public final boolean isOnScreen() {
      return this.falling || (this.y > (double)0 && this.y < (double)this.params.parentHeight);
   }

   public final void reset(Double fromY) {
      this.falling = true;
      // Sizes are gaussian-weighted toward sizeMinInPx, so small flakes are the most common.
      this.size = this.getRandomizer().nextIntInRange(this.params.sizeMinInPx, this.params.sizeMaxInPx, true);
      Bitmap img = params.image;
      // With no image the bitmap field keeps its previous value, which is null for a new flake.
      if (img != null)
            bitmap = Bitmap.createScaledBitmap(img, this.size, this.size, false);

      // Bigger flakes fall faster. With sizes 2..8 and speeds 2..8, size 5 gives ratio 3 / 6 = 0.5
      // and speed 0.5 × 6 + 2 = 5.
      float sizeRatio = (float) (this.size - this.params.sizeMinInPx) / (this.params.sizeMaxInPx - this.params.sizeMinInPx);
      float speed = sizeRatio * (this.params.speedMax - this.params.speedMin) + this.params.speedMin;
      double angle = this.getRandomizer().nextDoubleUpTo(this.params.angleMax);
      // The tilt is drawn in [0, angleMax + 1) degrees and its sign flipped at random. Sine and
      // cosine then split the speed, so angle 0 gives velocityX 0 and velocityY equal to the
      // speed.
      double signedAngle = getRandomizer().getRandom().nextBoolean() ? angle : -angle;
      double radianAngle = Math.toRadians(signedAngle);
      this.velocityX = Math.sin(radianAngle) * speed;
      this.velocityY = Math.cos(radianAngle) * speed;
      // Alpha is uniform over alphaMin..alphaMax inclusive and is copied into the paint at once.
      this.alpha = this.getRandomizer().nextIntInRange(this.params.alphaMin, this.params.alphaMax, false);
      this.getPaint().setAlpha(this.alpha);
      this.x = this.getRandomizer().nextDoubleUpTo(this.params.parentWidth);
      // A given fromY is used as is. Otherwise y is random in [0, parentHeight + 1).
      if (fromY != null) {
         this.y = fromY;
      } else {
         double startY = this.getRandomizer().nextDoubleUpTo(this.params.parentHeight);
         this.y = startY;

         if (!this.params.alreadyFalling) {
            // If the flake is not already falling, it is shifted above the top. With height 1000,
            // a draw of 300 and size 5, it starts at -705 and drifts in.
            this.y = startY - this.params.parentHeight - this.size;
         }
      }

   }

   public final Paint getPaint() {
      return (Paint) this.paintLazy.getValue();
   }

   public final Randomizer getRandomizer() {
      return (Randomizer) this.randomizer$delegate.getValue();
   }

   /**
    * Settings shared by flakes: the parent size in px, an optional image, and ranges for alpha,
    * tilt, size and speed. The alpha and size ranges are inclusive of their max.
    */
   public static final class Params {
      public final int parentWidth;
      public final int parentHeight;
      public final Bitmap image;
      public final int alphaMin;
      public final int alphaMax;
      public final int angleMax;
      public final int sizeMinInPx;
      public final int sizeMaxInPx;
      public final int speedMin;
      public final int speedMax;
      public final boolean fadingEnabled;
      public final boolean alreadyFalling;

      public Params(int parentWidth, int parentHeight, Bitmap image, int alphaMin, int alphaMax, int angleMax, int sizeMinInPx, int sizeMaxInPx, int speedMin, int speedMax, boolean fadingEnabled, boolean alreadyFalling) {
         this.parentWidth = parentWidth;
         this.parentHeight = parentHeight;
         this.image = image;
         this.alphaMin = alphaMin;
         this.alphaMax = alphaMax;
         this.angleMax = angleMax;
         this.sizeMinInPx = sizeMinInPx;
         this.sizeMaxInPx = sizeMaxInPx;
         this.speedMin = speedMin;
         this.speedMax = speedMax;
         this.fadingEnabled = fadingEnabled;
         this.alreadyFalling = alreadyFalling;
      }

      @Override
      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof Params) {
               Params params = (Params) other;
               // Equality requires all twelve fields to match.
               if (this.parentWidth == params.parentWidth && this.parentHeight == params.parentHeight
                     && d6.e_2.a(this.image, params.image) && this.alphaMin == params.alphaMin
                     && this.alphaMax == params.alphaMax && this.angleMax == params.angleMax
                     && this.sizeMinInPx == params.sizeMinInPx && this.sizeMaxInPx == params.sizeMaxInPx
                     && this.speedMin == params.speedMin && this.speedMax == params.speedMax
                     && this.fadingEnabled == params.fadingEnabled && this.alreadyFalling == params.alreadyFalling) {
                  return true;
               }
            }
            return false;
         }
         return true;
      }

      @Override
      public int hashCode() {
         // The fields are folded in the same order as equals, multiplying by 31 at each step. A
         // null image adds 0 and each boolean adds 1 or 0, so equal Params hash alike.
         int result = (this.parentWidth * 31 + this.parentHeight) * 31;
         result = ((((((((result + (this.image != null ? this.image.hashCode() : 0)) * 31 + this.alphaMin) * 31
               + this.alphaMax) * 31 + this.angleMax) * 31 + this.sizeMinInPx) * 31 + this.sizeMaxInPx) * 31
               + this.speedMin) * 31 + this.speedMax) * 31;
         result = (result + (this.fadingEnabled ? 1 : 0)) * 31;
         return result + (this.alreadyFalling ? 1 : 0);
      }

      @Override
      public String toString() {
         return new StringBuilder("Params(parentWidth=").append(this.parentWidth).append(", parentHeight=").append(this.parentHeight)
               .append(", image=").append(this.image).append(", alphaMin=").append(this.alphaMin).append(", alphaMax=").append(this.alphaMax)
               .append(", angleMax=").append(this.angleMax).append(", sizeMinInPx=").append(this.sizeMinInPx).append(", sizeMaxInPx=")
               .append(this.sizeMaxInPx).append(", speedMin=").append(this.speedMin).append(", speedMax=").append(this.speedMax)
               .append(", fadingEnabled=").append(this.fadingEnabled).append(", alreadyFalling=").append(this.alreadyFalling).append(")").toString();
      }
   }

   public static final class SnowflakePaintFactory extends g_2 implements sa.a_2 {
      public static final SnowflakePaintFactory INSTANCE = new SnowflakePaintFactory();

      @Override
      public Object a() {
         // Flag 1 is Paint.ANTI_ALIAS_FLAG. The fill is opaque white, and reset later changes only
         // its alpha.
         Paint paint = new Paint(1);
         paint.setColor(Color.rgb(255, 255, 255));
         paint.setStyle(Paint.Style.FILL);
         return paint;
      }

      public SnowflakePaintFactory() {
         super(0);
      }
   }

   public static final class SnowflakeRandomizerFactory extends g_2 implements sa.a_2 {
      public static final SnowflakeRandomizerFactory INSTANCE = new SnowflakeRandomizerFactory();

      @Override
      public Object a() {
         // Each call yields a fresh Randomizer.
         return new Randomizer();
      }

      public SnowflakeRandomizerFactory() {
         super(0);
      }
   }
}

/*
 * Holds paints, a path and color values for drawing shadows. setBaseColor derives three colors
 * from one base color by calling d0.a_2.d with 68, 20 and 0, and gives the first color to
 * ambientPaint.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.Path;

public class ShadowPainter {
    /**
     * Static arrays shared by all instances. The color arrays start zeroed, and each one has the
     * same length as its stops array.
     */
    public static final int[] ringColors = new int[3];
    public static final float[] ringStops = {0.0f, 0.5f, 1.0f};
    public static final int[] spotColors = new int[4];
    public static final float[] spotStops = {0.0f, 0.0f, 0.5f, 1.0f};
    public int outerColor;
    public int midColor;
    public int innerColor;
    public final Path shadowPath = new Path();
    public Paint clearPaint = new Paint();
    public final Paint ambientPaint = new Paint();
    public final Paint blurPaint;
    public final Paint shadowPaint;

    public ShadowPainter() {
        // -16777216 is 0xFF000000, opaque black in ARGB. ambientPaint already exists at this point
        // because field initializers run before the constructor body.
        setBaseColor(-16777216);
        clearPaint.setColor(0);
        // Flag 4 is Paint.DITHER_FLAG. shadowPaint below copies this paint's settings as they
        // stand at that moment.
        blurPaint = new Paint(4);
        blurPaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint(blurPaint);
    }

    public void setBaseColor(int color) {
        outerColor = d0.a_2.d(color, 68);
        midColor = d0.a_2.d(color, 20);
        innerColor = d0.a_2.d(color, 0);
        ambientPaint.setColor(outerColor);
    }
}

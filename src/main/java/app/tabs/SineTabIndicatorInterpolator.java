/*
 * Places a tab indicator while it moves between two tabs, easing its two edges with different sine
 * curves so it stretches mid-move and shrinks on arrival. It reads both tabs' rects from the tab
 * layout and combines their left and right edges with the eased fractions. Only the drawable's
 * horizontal bounds change; its current top and bottom are kept.
 */
package app.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.a_2;

public class SineTabIndicatorInterpolator extends a_2 {

    /**
     * Slow start, mapping 0..1 onto 0..1; an input of 0.5 gives 1 - cos(π/4) ≈ 0.293.
     */
    public static float easeInSine(float input) {
        return (float) (1 - Math.cos(input * Math.PI / 2));
    }

    // Moves the leading edge with an ease-out curve and the trailing edge with an ease-in curve.
    @Override
    public void b(TabLayout tabLayout, View startTab, View endTab, float progressFraction, Drawable indicatorDrawable) {
        RectF startPositionRect = a_2.a(tabLayout, startTab);
        RectF endPositionRect = a_2.a(tabLayout, endTab);
        Boolean isMovingRight = (startPositionRect.left) < endPositionRect.left;

        float leftDuration = 0f;
        float rightDuration = 0f;
        // The edge on the side of travel gets the sine (fast start) and the trailing edge gets
        // easeInSine. At progress 0.5 moving right, the right edge has covered 70.7% of its path
        // and the left only 29.3%.
        if (isMovingRight) {
            leftDuration = easeInSine(progressFraction);
            rightDuration = (float) Math.sin(progressFraction * Math.PI / 2);
        } else {
            leftDuration = (float) Math.sin(progressFraction * Math.PI / 2);
            rightDuration = easeInSine(progressFraction);
        }

        // Edges are truncated to int before being combined with their fraction, so the indicator
        // snaps to whole pixels.
        int left = o4.a_2.c((int) startPositionRect.left,
                (int) endPositionRect.left,(leftDuration));

        int right = o4.a_2.c((int) startPositionRect.right,
                (int) endPositionRect.right, (rightDuration));

        indicatorDrawable.setBounds(left, indicatorDrawable.getBounds().top,
                right, indicatorDrawable.getBounds().bottom);
    }

}

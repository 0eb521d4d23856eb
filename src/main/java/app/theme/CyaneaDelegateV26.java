/*
 * Builds on GenreLogTags. After the superclass tints the navigation bar, it adds the light
 * navigation bar flag when d0.a_2.a rates the color above 0.5. At 0.5 or below, the visibility
 * flags stay as they are.
 */
package app.theme;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.jaredrummler.cyanea.Cyanea;

/**
 * The delegate implementation for API 26+
 */
@TargetApi(26)
public class CyaneaDelegateV26 extends GenreLogTags {

    public final Activity activity;

    public CyaneaDelegateV26(Activity activity, Cyanea cyanea, int flags) {
        super(activity, cyanea, flags);
        this.activity = activity;
    }

    @Override
    public void applyNavigationBarTint(int color, m9.f_2 tinter) {
        super.applyNavigationBarTint(color, tinter);

        boolean light = d0.a_2.a(color) <= 0.5;
        if (!light) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(
                        decorView.getSystemUiVisibility() | SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    /**
     * Same value as View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, 0x10.
     */
    private static final int SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR = 16;
}

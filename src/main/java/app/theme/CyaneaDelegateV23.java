/*
 * On creation, when the Cyanea instance's q() is true, loads the color and drawable resources
 * listed below through the activity's Resources and Theme. On API 23 alone, it first uses
 * reflection to put entries built from a() and j() into the framework's preloaded color state list
 * cache. It also extends the superclass's tinter list with twelve more tinters. It adds the light
 * status bar flag for colors that d0.a_2.a rates above 0.5. The superclass onCreate always runs
 * first.
 */
package app.theme;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dravador.musicat.R;
import com.jaredrummler.cyanea.Cyanea;

import j9.a_2;
import j9.c_2;
import j9.d_2;
import j9.h_2;
import j9.i_2;
import j9.j_2;
import j9.k_2;
import j9.l_2;
import j9.m_2;
import j9.o_2;
import j9.p_2;
import j9.q_2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The delegate implementation for API 23+
 */
@TargetApi(23)
public class CyaneaDelegateV23 extends CyaneaDelegateV21 {

    public final Activity activity;
    public final Cyanea cyanea;

    public CyaneaDelegateV23(Activity activity, Cyanea cyanea, int flags) {
        super(activity, cyanea, flags);
        this.activity = activity;
        this.cyanea = cyanea;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (cyanea.q()) {
            // This is an equality test, not >=, so API 24 and later skip the reflection and go
            // straight to the loops below.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                try {
                    // Puts the themed colors into the framework's cache of preloaded color state lists
                    Class<?> colorStateListFactoryClass = Class.forName("android.content.res.ColorStateList$ColorStateListFactory");
                    Constructor<?> colorStateListFactoryConstructor = colorStateListFactoryClass.getConstructor(ColorStateList.class);
                    // Made accessible once here, before the loop creates a factory for each color.
                    if (!colorStateListFactoryConstructor.isAccessible()) colorStateListFactoryConstructor.setAccessible(true);

                    n9.b_2.a_2 reflection = n9.b_2.b;
                    Object colorStateListCache =
                            reflection.c(activity.getResources(), "sPreloadedColorStateLists");
                    // This return, like the one after the put lookup, leaves onCreate entirely. On
                    // API 23 the color and drawable loops below then do not run when either lookup
                    // fails.
                    if (colorStateListCache == null) return;

                    // The put method is looked up with a long key and an Object value; each key
                    // comes from n.a_2.b below.
                    Method putMethod = reflection.d(colorStateListCache, "put",
                            long.class, Object.class);
                    if (putMethod == null) return;

                    // Two entries: the cyanea_accent id with a(), and the cyanea_primary id with
                    // j(). Each entry is handled on its own, so HashMap order does not matter.
                    Map<Integer, Integer> cache = new HashMap<>();
                    cache.put(R.color.cyanea_accent, cyanea.a());
                    cache.put(R.color.cyanea_primary, cyanea.j());
                    for (Map.Entry<Integer, Integer> item : cache.entrySet()) {
                        int resourceId = item.getKey();
                        int color = item.getValue();
                        try {
                            // Each color becomes a single-color ColorStateList, wrapped in the
                            // factory object that is stored in the cache.
                            Object factory = colorStateListFactoryConstructor.newInstance(ColorStateList.valueOf(color));
                            if (factory != null) {
                                Resources resources = activity.getResources();
                                putMethod.invoke(
                                        colorStateListCache,
                                        n.a_2.b(resources, resourceId, false, 2),
                                        factory
                                );
                            }
                        } catch (Throwable e) {
                            // a color that cannot be preloaded is skipped
                        }
                    }
                } catch (Throwable e) {
                    // preloading is left out when the framework does not allow it
                }
            }

            // Preload colors
            for (int id : colorResIds) {
                // The returned list is not kept; the call is made only to load the resource
                // through Resources with the activity theme.
                activity.getResources().getColorStateList(id, activity.getTheme());
            }

            // Preload drawables
            for (int id : drawableResIds) {
                activity.getResources().getDrawable(id, activity.getTheme());
            }
        }
    }

    @Override
    public List<h_2<?>> getDefaultTinters() {
        List tinters = new ArrayList<>();
        // Superclass tinters come first, then the ones built from the array.
        tinters.addAll(super.getDefaultTinters());
        tinters.addAll(ia.c_2.p(new h_2[]{new a_2(), new c_2(), new d_2(), new k_2(1), new i_2(), new j_2(),
                new k_2(0), new m_2(0), new l_2(), new p_2(), new o_2(), new q_2(0)}));
        return tinters;
    }

    @Override
    public void applyStatusBarTint(int color, m9.f_2 tinter) {
        super.applyStatusBarTint(color, tinter);

        // Values up to and including 0.5 leave the flags alone: 0.5 adds nothing, while 0.51 adds
        // the flag.
        boolean light = d0.a_2.a(color) <= 0.5;
        if (!light) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // OR keeps every other visibility flag. This method only adds the light flag and never
            // removes it.
            decorView.setSystemUiVisibility(
                    decorView.getSystemUiVisibility() | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Eighteen color ids, loaded in onCreate.
     */
    @SuppressLint("PrivateResource")
    public static final int[] colorResIds = {
            R.color.cyanea_primary,
            R.color.cyanea_primary_light,
            R.color.cyanea_primary_dark,
            R.color.cyanea_accent,
            R.color.cyanea_accent_light,
            R.color.cyanea_accent_dark,
            R.color.cyanea_bg_dark,
            R.color.cyanea_bg_dark_lighter,
            R.color.cyanea_bg_dark_darker,
            R.color.cyanea_bg_light,
            R.color.cyanea_bg_light_lighter,
            R.color.cyanea_bg_light_darker,
            R.color.cyanea_background_dark,
            R.color.cyanea_background_dark_lighter,
            R.color.cyanea_background_dark_darker,
            R.color.cyanea_background_light,
            R.color.cyanea_background_light_lighter,
            R.color.cyanea_background_light_darker
    };

    /**
     * Eleven drawable ids, loaded in onCreate.
     */
    public static final int[] drawableResIds = {
            R.drawable.cyanea_bg_button_primary,
            R.drawable.cyanea_primary,
            R.drawable.cyanea_primary_dark,
            R.drawable.cyanea_bg_button_accent,
            R.drawable.cyanea_accent,
            R.drawable.cyanea_bg_dark,
            R.drawable.cyanea_bg_dark_lighter,
            R.drawable.cyanea_bg_dark_darker,
            R.drawable.cyanea_bg_light,
            R.drawable.cyanea_bg_light_lighter,
            R.drawable.cyanea_bg_light_darker
    };

    /**
     * Same value as View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, 0x2000.
     */
    private static final int SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = 8192;
}

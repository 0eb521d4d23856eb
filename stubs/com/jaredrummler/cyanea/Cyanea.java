// Stand-in for the Cyanea theme library (not served): keeps the primary, accent and background colours in SharedPreferences.
package com.jaredrummler.cyanea;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;

public final class Cyanea {
    public static final Cyanea instance = new Cyanea();
    private static Application application;

    public enum BaseTheme { LIGHT, DARK }

    public static void init(Application app) {
        application = app;
    }

    private SharedPreferences prefs() {
        return application == null ? null : application.getSharedPreferences("cyanea", 0);
    }

    private int color(String key, int defaultColor) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultColor : prefs.getInt(key, defaultColor);
    }

    public int getPrimary() {
        return color("primary", 0xFF3F51B5);
    }

    public int getAccent() {
        return color("accent", 0xFFFF4081);
    }

    public int getBackgroundColor() {
        return color("background", 0xFFFAFAFA);
    }

    public boolean getShouldTintNavBar() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean("shouldTintNavBar", false);
    }

    /** Dark when the background colour is dark. */
    public boolean isDark() {
        // Here the base theme follows the background's brightness and cannot be set, whereas
        // Cyanea stores the base theme as a setting of its own, set through its editor.
        int c = getBackgroundColor();
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000 < 128;
    }

    public BaseTheme getBaseTheme() {
        return isDark() ? BaseTheme.DARK : BaseTheme.LIGHT;
    }

    /** Tints the menu's icons to read on the primary colour. */
    public void tint(Menu menu, Activity activity, boolean forceIcons) {
        // The activity and forceIcons arguments go unused here, while Cyanea uses forceIcons to
        // show icons in the overflow menu as well.
        int primary = getPrimary();
        int iconColor = (Color.red(primary) * 299 + Color.green(primary) * 587 + Color.blue(primary) * 114) / 1000 < 128 ? Color.WHITE : Color.BLACK;
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public Editor edit() {
        return new Editor();
    }

    public final class Editor {
        private final SharedPreferences.Editor editor = prefs() == null ? null : prefs().edit();

        public Editor primary(int color) {
            if (editor != null) editor.putInt("primary", color);
            return this;
        }

        public Editor accent(int color) {
            if (editor != null) editor.putInt("accent", color);
            return this;
        }

        public Editor background(int color) {
            if (editor != null) editor.putInt("background", color);
            return this;
        }

        public Editor shouldTintNavBar(boolean tint) {
            if (editor != null) editor.putBoolean("shouldTintNavBar", tint);
            return this;
        }

        public void apply() {
            if (editor != null) editor.apply();
        }
    }
}

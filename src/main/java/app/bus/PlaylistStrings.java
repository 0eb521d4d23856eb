/*
 * Resolves a string resource id through the context from AppEnvironment, which must already be
 * available.
 */
package app.bus;

import android.content.Context;


public final class PlaylistStrings {
    public static String getString(final int resId) {
        Context applicationContext = AppEnvironment.getInstance().getContext();
        String string = applicationContext.getString(resId);
        return string;
    }
}

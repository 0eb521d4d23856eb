package app.bus;

import android.content.Context;

import app.common.AppContextHolder;

public final class PlaylistStrings {
    /**
     * Resolves resId through the application context held by AppContextHolder. An unknown id
     * throws Resources.NotFoundException.
     */
    public static String getString3(final int resId) {
        Context applicationContext = AppContextHolder.getInstance().getContext();
        String string = applicationContext.getString(resId);
        return string;
    }
}

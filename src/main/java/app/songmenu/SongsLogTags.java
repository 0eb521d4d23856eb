/*
 * Holds a log tag equal to the simple class name of SongsViewModel.
 */
package app.songmenu;

public final class SongsLogTags {
    public static final String TAG = SongsViewModel.class.getSimpleName();
}

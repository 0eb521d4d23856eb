/*
 * Holds a log tag equal to PlaylistsViewModel's simple class name.
 */
package app.playlist;

public final class PlaylistsLogTags {
   public static final String TAG = PlaylistsViewModel.class.getSimpleName();
}

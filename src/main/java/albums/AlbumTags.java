/*
 * Holds a log tag taken from the simple name of AlbumsViewModel.
 */
package albums;

public final class AlbumTags {
    public static final String TAG = AlbumsViewModel.class.getSimpleName();
}

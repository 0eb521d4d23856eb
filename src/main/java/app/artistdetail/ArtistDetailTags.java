/*
 * Holds a log tag equal to the simple class name of ArtistDetailViewModel.
 */
package app.artistdetail;

public final class ArtistDetailTags {
    public static final String TAG = ArtistDetailViewModel.class.getSimpleName();
}

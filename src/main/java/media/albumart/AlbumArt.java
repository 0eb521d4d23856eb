package media.albumart;

import android.content.ContentUris;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumArt {
    public static final AlbumArt INSTANCE = null;

    public static final Uri baseArtworkUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * Appends albumId as the last path segment of baseArtworkUri. The album is not checked for
     * existence.
     */
    public static Uri getAlbumArtUri(long albumId) {

        Uri uri = ContentUris.withAppendedId(baseArtworkUri, albumId);
        Intrinsics.checkNotNullExpressionValue(uri, "withAppendedId(baseArtworkeUri, albumId)");

        return uri;

    }

}

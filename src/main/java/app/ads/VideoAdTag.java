/*
 * Log tag constant holding VideoAd's simple class name, used by its load logging.
 */
package app.ads;

public final class VideoAdTag {
    public static final String TAG = VideoAd.class.getSimpleName();
}

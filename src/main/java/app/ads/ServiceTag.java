/*
 * Log tag constant holding the simple class name of BaseAd.
 */
package app.ads;

public final class ServiceTag {
    public static final String TAG = BaseAd.class.getSimpleName();
}

/*
 * Holds one shared log tag, the simple name of CaulyNativeAd.
 */
package app.ads;

public final class AdLogTag {
    public static final String TAG = CaulyNativeAd.class.getSimpleName();
}

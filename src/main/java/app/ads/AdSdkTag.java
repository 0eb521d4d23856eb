/*
 * Log tag constant holding the simple class name of PopupAdManager.
 */
package app.ads;

public final class AdSdkTag {
    public static final String TAG = PopupAdManager.class.getSimpleName();
}

/*
 * Log tag for the fullpage controller's messages, taken from that class's simple name.
 */
package app.ads;

public final class FullpageLogTag {
    public static final String TAG = FullpageAdController.class.getSimpleName();
}

/*
 * Log tag for the controller's messages, taken from its class's simple name.
 */
package app.ads;

public final class AdmobLogTag {
    public static final String TAG = AdmobAdController.class.getSimpleName();
}

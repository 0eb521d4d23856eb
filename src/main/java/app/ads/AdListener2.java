/*
 * Callbacks that ad providers use to report load success or failure, by network name.
 */
package app.ads;

public interface AdListener2 {
    public void onLoaded(String name);

    public void onFailed(String name);
}

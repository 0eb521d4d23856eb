/*
 * Two-method callback taking a z2.h_2 and an int, one also a flag.
 */
package app.tasks;

public interface LoadCallback {
    void onLoaded(z2.h_2 item, int value, boolean flag);

    void onFailed(z2.h_2 item, int value);
}

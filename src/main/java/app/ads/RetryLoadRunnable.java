/*
 * When run, calls loadFullpage again on the same controller, with the activity given at
 * construction.
 */
package app.ads;

import android.app.Activity;

/** Retries a failed fullpage load. */
public final class RetryLoadRunnable implements Runnable {
    public final FullpageAdController controller;
    public final Activity activity;

    public RetryLoadRunnable(FullpageAdController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void run() {
        controller.loadFullpage(activity);
    }
}

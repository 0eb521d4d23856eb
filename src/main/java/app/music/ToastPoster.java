/*
 * Queues a ToastOrScrollRunnable on the given Handler, so it runs on that Handler's thread after
 * postToast has returned.
 */
package app.music;

import android.os.Handler;

import app.dialog.ToastOrScrollRunnable;

public final class ToastPoster {
	public static void postToast(String message, int duration, int gravity, Handler handler) {
		handler.post(new ToastOrScrollRunnable(message,  duration,  gravity));
	}
}

package app.music;

import android.os.Handler;
import android.os.Looper;

import d6.e_2;

public final class CrashLogger {
    public static final CrashLogger INSTANCE = new CrashLogger();

    static {
        new Handler(Looper.getMainLooper());
    }

    public final void logError(String tag, String message, Throwable e) {
        e_2.f(tag, "tag");
        reportCrash(message, e);
    }

    /**
     * The message is discarded; nothing is written anywhere.
     */
    public final void logDebug(String tag, String message) {
        e_2.f(tag, "tag");
    }

    /**
     * The message is discarded; nothing is written anywhere.
     */
    public final void logVerbose(String tag, String message) {
        e_2.f(tag, "tag");
    }

    // Logs the message, then queues the throwable as a non-fatal crash report on the reporter's worker.
    public final void reportCrash(String message, Throwable e) {
		// With a null throwable, the message is dropped as well and nothing is queued.
		if (e != null) {
			c7.a_2 firebase = c7.a_2.a;
			c.c_2.b(firebase).a(message + "\nThrowable: " + e.getLocalizedMessage());
			f6.r_2 controller = c.c_2.b(firebase).a.f;
			// The thread and timestamp are taken on the calling thread before queueing, so the
			// report reflects the point of failure.
			Thread thread = Thread.currentThread();
			long currentTimeMillis = System.currentTimeMillis();
			f6.f_2 worker = controller.d;
			f6.t_2 task = new f6.t_2(controller, currentTimeMillis, e, thread);
			worker.b(new f6.g_2(worker, task));
		}
	}
}

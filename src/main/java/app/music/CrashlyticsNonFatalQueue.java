package app.music;

// Crashlytics' inner code as it was inlined into CrashLogger.reportCrash (log line, non-fatal report
// queued on the reporter's worker), moved here verbatim; CrashLogger now calls the
// FirebaseCrashlytics stand-in instead. Nothing calls this; it stays out of the build.
final class CrashlyticsNonFatalQueue {
    static void reportCrash(String message, Throwable e) {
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

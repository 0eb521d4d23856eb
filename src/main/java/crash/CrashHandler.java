/*
 * Installed as a thread's uncaught-exception handler, it starts the error report activity with the
 * stack trace and the app's launch intent as extras, then passes the crash on through
 * DispatchRunnable on the crashing thread.
 */
package crash;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dravador.musicat.ui.error.ErrorReportActivity;

import app.core.DispatchRunnable;

/**
 * Uncaught-exception hand-off: shows the error report screen, then the crash goes on to the
 * handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Read once, when this handler is constructed, so it keeps whatever default handler was in
     * place before, which may be null.
     */
    public Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    public final Context context;

    public CrashHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that may not
        // be an activity; the launch intent extra is null if the package has no launcher entry.
        context.startActivity(new Intent(context, ErrorReportActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("EXTRA_ERROR_TEXT", Log.getStackTraceString(throwable))
                .putExtra("EXTRA_INTENT", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())));
        new DispatchRunnable(this, thread, throwable).run();
    }
}

/*
 * Sends error reports to Firebase Crashlytics through one shared INSTANCE. logError, logDebug and
 * logVerbose each first check that tag is non-null. logError then hands its message and throwable
 * to reportCrash, which writes the message and the throwable's localized message to the
 * Crashlytics log and then records the throwable as an exception.
 */
package app.music;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import kotlin.jvm.internal.Intrinsics;

public final class CrashLogger {
    public static final CrashLogger INSTANCE = new CrashLogger();

    static {
        new Handler(Looper.getMainLooper());
    }

    public final void logError(String tag, String message, Throwable e) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        reportCrash(message, e);
    }

    public final void logDebug(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
    }

    public final void logVerbose(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
    }

    // Logs the message, then queues the throwable as a non-fatal crash report on the reporter's worker.
    public final void reportCrash(String message, Throwable e) {
		// With a null throwable nothing at all is sent, not even the message.
		if (e != null) {
			FirebaseCrashlytics.getInstance().log(message + "\nThrowable: " + e.getLocalizedMessage());
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
}

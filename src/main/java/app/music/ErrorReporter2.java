/*
 * Checks the arguments of an error report. A null throwable fails when its message is read, and a
 * null logger or tag fails the explicit checks.
 */
package app.music;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class ErrorReporter2 {
    public static void logThrowable(Throwable e, String prefix, CrashLogger threadHandler, String tag) {
        String localizedMessage = e.getLocalizedMessage();
        Intrinsics.stringPlus(prefix, localizedMessage);
        Objects.requireNonNull(threadHandler);
        Intrinsics.checkNotNullParameter(tag, "tag");
    }
}

package app.music;

import d6.e_2;

import java.util.Objects;

public final class ErrorReporter2 {
    /**
     * Nothing is logged or reported. A null e or null threadHandler throws NullPointerException.
     */
    public static void logThrowable(Throwable e, String prefix, CrashLogger threadHandler, String tag) {
        String localizedMessage = e.getLocalizedMessage();
        e_2.l(prefix, localizedMessage);
        Objects.requireNonNull(threadHandler);
        e_2.f(tag, "tag");
    }
}

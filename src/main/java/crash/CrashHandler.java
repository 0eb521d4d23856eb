package crash;

/** Uncaught-exception hand-off: the handler that was in place before, to which crashes go on. */
public class CrashHandler {
    public Thread.UncaughtExceptionHandler previousHandler;
}

package logging;

/** Debug logging switch of the transition effects; nothing reads more than its instance. */
public final class DebugLog {
    public static final DebugLog Companion = new DebugLog();
}

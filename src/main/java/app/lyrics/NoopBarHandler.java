package app.lyrics;

public final class NoopBarHandler extends ta.g_2 implements sa.q_2 {
    public static final NoopBarHandler INSTANCE = new NoopBarHandler();
    public NoopBarHandler() {
        super(3);
    }

    /**
     * Ignores all three arguments and always returns false.
     */
    @Override
    public Object c(Object viewGroup, Object imageView, Object textView) {
        return Boolean.FALSE;
    }
}

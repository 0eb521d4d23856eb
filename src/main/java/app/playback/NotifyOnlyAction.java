package app.playback;

/**
 * Runs the wrapped callback and nothing else when invoked.
 */
public final class NotifyOnlyAction extends ta.g_2 implements sa.a_2 {
    public final sa.a_2<ha.m_2> callback;

    public NotifyOnlyAction(sa.a_2<ha.m_2> callback) {
        super(0);
        this.callback = callback;
    }

    @Override
    public Object a() {
        this.callback.a();
        return ha.m_2.a;
    }
}

package app.lyrics;

public final class InvokeAction extends ta.g_2 implements sa.a_2 {

    public final sa.a_2<ha.m_2> action;

    public InvokeAction(sa.a_2<ha.m_2> action) {
        super(0);
        this.action = action;
    }

    @Override
    public Object a() {
        action.a();
        return ha.m_2.a;
    }
}

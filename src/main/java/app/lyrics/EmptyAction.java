package app.lyrics;

public final class EmptyAction extends ta.g_2 implements sa.a_2 {

    public static final EmptyAction INSTANCE = new EmptyAction();

    public EmptyAction() {
        super(0);
    }

    @Override
    public Object a() {
        return ha.m_2.a;
    }
}

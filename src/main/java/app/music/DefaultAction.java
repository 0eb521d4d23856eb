package app.music;

/**
 * Returns ha.m_2.a and nothing else. DelayedAction holds it until schedule is called.
 */
public final class DefaultAction extends ta.g_2 implements sa.a_2 {
   public static final DefaultAction INSTANCE = new DefaultAction();

   public DefaultAction() {
      super(0);
   }

   @Override
   public Object a() {
      return ha.m_2.a;
   }
}

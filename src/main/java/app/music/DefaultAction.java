/*
 * A shared no-op Function0 that returns Unit. DelayedAction starts with it, so run() before any
 * schedule() does nothing.
 */
package app.music;

public final class DefaultAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
   public static final DefaultAction INSTANCE = new DefaultAction();

   public DefaultAction() {
      super(0);
   }

   @Override
   public Object invoke() {
      return kotlin.Unit.INSTANCE;
   }
}

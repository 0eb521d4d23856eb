/*
 * Wraps a no-argument callback as a Kotlin function object; invoking the wrapper runs the wrapped
 * callback once and returns Unit.
 */
package app.playback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CallbackRunner extends Lambda<Unit> implements Function0<Unit> {
   public final Function0<Unit> callback;

   public CallbackRunner(Function0<Unit> callback) {
      super(0);
      this.callback = callback;
   }

   @Override
   public Unit invoke() {
      this.callback.invoke();
      return Unit.INSTANCE;
   }
}

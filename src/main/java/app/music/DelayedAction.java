/*
 * Debounces work on an Android Handler. Each schedule() swaps in the new action and restarts the
 * countdown, so only the last action of a burst runs. For example, with delayMillis 300, calls at
 * 0 ms and at 200 ms run the second action once, at 500 ms.
 */
package app.music;

import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DelayedAction implements Runnable {
   public final Handler handler;
   public final long delayMillis;
   public Function0<Unit> action = DefaultAction.INSTANCE;

   public DelayedAction(Handler handler, long delayMillis) {
      Intrinsics.checkNotNullParameter(handler, "handler");
      this.handler = handler;
      this.delayMillis = delayMillis;
   }

   public final void schedule(Function0<Unit> action) {
      this.action = action;
      // Removing the earlier post of this same Runnable prevents a double run; both posts would
      // otherwise invoke the latest action.
      handler.removeCallbacks(this);
      handler.postDelayed(this, delayMillis);
   }

   @Override
   public void run() {
      try {
         // Exceptions are printed and swallowed, so a failing action never propagates into the
         // Handler's thread.
         this.action.invoke();
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }
}

package app.music;

import android.os.Handler;

import d6.e_2;

public final class DelayedAction implements Runnable {
   public final Handler handler;
   public final long delayMillis;
   public sa.a_2<ha.m_2> action = DefaultAction.INSTANCE;

   public DelayedAction(Handler handler, long delayMillis) {
      e_2.f(handler, "handler");
      this.handler = handler;
      this.delayMillis = delayMillis;
   }

   /**
    * Any pending run is cancelled first, so only the latest action fires, delayMillis after the
    * last call.
    */
   public final void schedule(sa.a_2<ha.m_2> action) {
      this.action = action;
      handler.removeCallbacks(this);
      handler.postDelayed(this, delayMillis);
   }

   @Override
   public void run() {
      // Exceptions are printed, not propagated, so the handler's looper keeps running.
      try {
         this.action.a();
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }
}

/*
 * Runs after the fader's fade-out: it pauses the engine's MediaPlayer and then calls the caller's
 * callback. A pause that throws is swallowed, and the callback is still called.
 */
package app.playback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.music.CrashLogger;

public final class PauseTask extends Lambda<Unit> implements Function0<Unit> {
   public final Function0<Unit> callback;
   public final MediaPlayerEngine engine;

   public PauseTask(Function0<Unit> callback, MediaPlayerEngine engine) {
      super(0);
      this.callback = callback;
      this.engine = engine;
   }

   @Override
   public Unit invoke() {
      try {
         this.engine.player.pause();
      } catch (Throwable e) {
         // the condition is always false, so the failure is not logged
         if ("".length() > 0 && "".length() > 0) {
            ErrorLogger.logError(e, new StringBuilder().append("").append(": failed.\n"), CrashLogger.INSTANCE, "");
         }
      }

      // Reached even when pause threw, so whoever waits on the pause is still answered.
      this.callback.invoke();
      return Unit.INSTANCE;
   }
}

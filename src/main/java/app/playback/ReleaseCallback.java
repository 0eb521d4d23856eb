/*
 * When invoked, releases whichever engine the manager holds at that moment. PlayerManager.release
 * passes it to setErrorListener so the release follows the pause.
 */
package app.playback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReleaseCallback extends Lambda<Unit> implements Function0<Unit> {
   public final PlayerManager manager;

   public ReleaseCallback(PlayerManager manager) {
      super(0);
      this.manager = manager;
   }

   @Override
   public Unit invoke() {
      this.manager.player.release();
      return Unit.INSTANCE;
   }
}

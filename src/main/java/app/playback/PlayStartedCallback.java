/*
 * Runs once the engine has really started: it marks the manager playing and stamps the start time
 * for a freshly prepared song. It then runs the caller's callback, posts the A-B repeat follower
 * to the main-thread handler and tells listeners the state changed.
 */
package app.playback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PlayStartedCallback extends Lambda<Unit> implements Function0<Unit> {
   public final PlayerManager manager;
   public final Function0<Unit> callback;

   public PlayStartedCallback(PlayerManager manager, Function0<Unit> callback) {
      super(0);
      this.manager = manager;
      this.callback = callback;
   }

   @Override
   public Unit invoke() {
      this.manager.playing = true;
      // The first start after a prepare stamps the time the played span is counted from.
      if (this.manager.getCurrentSong().resumedPlayedTime == 0L) {
         this.manager.getCurrentSong().resumedPlayedTime = System.currentTimeMillis();
      }
      this.callback.invoke();
      // playing is already true here, so the follower keeps reposting itself every 100 ms.
      this.manager.handler.post(this.manager.abRepeatFollower);
      this.manager.notifyPlaybackStateChanged();
      return Unit.INSTANCE;
   }
}

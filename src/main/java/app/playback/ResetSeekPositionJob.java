/*
 * Coroutine body launched by PlayerManager.notifyOnChanged. It saves 0 as the queue position and
 * tells listeners the seek is now 0 of the current duration. The manager reference is carried into
 * every copy made by invoke and create, and invoke builds a fresh job and runs its body straight
 * away.
 */
package app.playback;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.dravador.musicat.playback.PlayerManager$resetSeekPosition$1", f = "PlayerManager.kt", l = {}, m = "invokeSuspend")
public final class ResetSeekPositionJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final PlayerManager manager;

   public ResetSeekPositionJob(PlayerManager manager, Continuation completion) {
      super(2, completion);
      this.manager = manager;
   }

   @Override
   public Object invoke(Object scope, Object completion) {
      ResetSeekPositionJob job = new ResetSeekPositionJob(this.manager, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      this.manager.getState().savePosition(0L);
      PlayerManager manager = this.manager;
      // Duration is read when the job runs, so it reflects the song that is current at that time.
      manager.notifySeekChanged(0L, manager.getDuration());
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation<Unit>)(Continuation)new ResetSeekPositionJob(this.manager, completion);
   }
}

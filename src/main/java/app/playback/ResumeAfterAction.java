/*
 * Zero-argument action that pauses the PlayerManager when invoked. It hands over the stored
 * callback wrapped in a RunCallbackAction, so the callback runs whenever pause invokes it.
 */
package app.playback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ResumeAfterAction extends Lambda<Unit> implements Function0<Unit> {
    public final Function0<Unit> $callback;
    public final PlayerManager this$0;

    @Override
    public Unit invoke() {
        this.this$0.pause(new RunCallbackAction(this.$callback));
        return Unit.INSTANCE;
    }

    public ResumeAfterAction(PlayerManager $receiver, Function0<Unit> $callback) {
        super(0);
        this.this$0 = $receiver;
        this.$callback = $callback;
    }
}

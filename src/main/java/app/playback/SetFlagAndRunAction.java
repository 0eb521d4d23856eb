/*
 * Zero-argument action that sets the PlayerManager's notifyMuted flag to true and then runs the
 * stored callback.
 */
package app.playback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class SetFlagAndRunAction extends Lambda<Unit> implements Function0<Unit> {
    public final Function0<Unit> $callback;
    public final PlayerManager this$0;

    @Override
    public Unit invoke() {
        // Set first, so the callback and anything it triggers already see notifyMuted as true.
        this.this$0.notifyMuted = true;
        this.$callback.invoke();
        return Unit.INSTANCE;
    }

    public SetFlagAndRunAction(PlayerManager $receiver, Function0<Unit> $callback) {
        super(0);
        this.this$0 = $receiver;
        this.$callback = $callback;
    }
}

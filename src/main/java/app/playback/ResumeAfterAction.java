package app.playback;

import app.callback.Function0;
import internal.Lambda;
import kotlin.Unit;

public final class ResumeAfterAction extends Lambda implements Function0 {
    public final Function0<Unit> $callback;
    public final PlayerManager this$0;

    @Override
    public Object invoke() {
        // Pauses the player, and the callback runs through the action handed to pause, not
        // directly here.
        this.this$0.pause(new RunCallbackAction(this.$callback));
        return Unit.INSTANCE;
    }

    public ResumeAfterAction(PlayerManager $receiver, Function0<Unit> $callback) {
        super(0);
        this.this$0 = $receiver;
        this.$callback = $callback;
    }
}

package app.playback;

import app.callback.Function0;
import internal.Lambda;
import kotlin.Unit;

public final class RunCallbackAction extends Lambda implements Function0 {
    public final Function0<Unit> $callback;

    /**
     * Only forwards to the wrapped callback and returns Unit.
     */
    @Override
    public Object invoke() {
        this.$callback.invoke();
        return Unit.INSTANCE;
    }

    public RunCallbackAction(Function0<Unit> $callback) {
        super(0);
        this.$callback = $callback;
    }
}

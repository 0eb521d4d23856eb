/*
 * Wraps a zero-argument callback and runs it when invoked, always returning Unit;
 * ResumeAfterAction uses it to pass its callback to PlayerManager.pause.
 */
package app.playback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class RunCallbackAction extends Lambda<Unit> implements Function0<Unit> {
    public final Function0<Unit> $callback;

    @Override
    public Unit invoke() {
        this.$callback.invoke();
        return Unit.INSTANCE;
    }

    public RunCallbackAction(Function0<Unit> $callback) {
        super(0);
        this.$callback = $callback;
    }
}

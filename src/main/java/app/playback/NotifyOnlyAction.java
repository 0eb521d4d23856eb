/*
 * Wraps a no-argument callback as a Kotlin Function0 whose invoke runs it and returns Unit;
 * super(0) declares arity zero.
 */
package app.playback;

public final class NotifyOnlyAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final kotlin.jvm.functions.Function0<kotlin.Unit> callback;

    public NotifyOnlyAction(kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
        super(0);
        this.callback = callback;
    }

    @Override
    public kotlin.Unit invoke() {
        this.callback.invoke();
        return kotlin.Unit.INSTANCE;
    }
}

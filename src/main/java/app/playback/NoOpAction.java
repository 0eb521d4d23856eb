package app.playback;

import app.callback.Function0;
import internal.Lambda;
import kotlin.Unit;

public final class NoOpAction extends Lambda implements Function0 {
    /**
     * Shared instance for callers that need an action that does nothing.
     */
    public static final NoOpAction INSTANCE = new NoOpAction();

    public NoOpAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }
}

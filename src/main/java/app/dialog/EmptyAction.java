package app.dialog;

import app.callback.Function0;
import core.Unit;
import runtime.LambdaBase;

/**
 * Shared action that does nothing and returns Unit, for callers that need a Function0.
 */
public final class EmptyAction
extends LambdaBase
implements Function0 {
    public static final EmptyAction INSTANCE = new EmptyAction();

    public EmptyAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }
}

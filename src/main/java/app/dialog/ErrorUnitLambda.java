package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The action of the error snackbar's OK button: it only closes the snackbar, so it does nothing.
 */
public final class ErrorUnitLambda extends Lambda implements Function0 {
    public static final ErrorUnitLambda instance = new ErrorUnitLambda();

    public ErrorUnitLambda() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}

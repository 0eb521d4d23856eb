/*
 * Shared no-argument callback that does nothing and returns Unit, for Kotlin APIs that require a
 * Function0.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UnitLambda extends Lambda implements Function0 {
    public static final UnitLambda instance = new UnitLambda();

    public UnitLambda() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}

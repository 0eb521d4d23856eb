/*
 * Shared no-argument callback that does nothing and returns Unit, usable wherever a Function0 is
 * required.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UnitLambda2 extends Lambda implements Function0 {
    public static final UnitLambda2 instance = new UnitLambda2();

    public UnitLambda2() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}

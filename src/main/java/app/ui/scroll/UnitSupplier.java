package app.ui.scroll;

import function.NoArgFunction;

import values.UnitValue;

import lambda.LambdaBase;

/**
 * Stateless no-argument function returning UnitValue.INSTANCE, so one shared INSTANCE serves every
 * caller.
 */
public final class UnitSupplier extends LambdaBase implements NoArgFunction {
    public static final UnitSupplier INSTANCE = new UnitSupplier();

    public UnitSupplier() {
        super(0);
    }

    @Override // function.NoArgFunction
    public final Object invoke() {
        return UnitValue.INSTANCE;
    }
}

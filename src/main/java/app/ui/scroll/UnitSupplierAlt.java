package app.ui.scroll;

import function.NoArgFunction;

import values.UnitValue;

import lambda.LambdaBase;

/**
 * Stateless no-argument function returning UnitValue.INSTANCE, so one shared INSTANCE serves every
 * caller.
 */
public final class UnitSupplierAlt extends LambdaBase implements NoArgFunction {
    public static final UnitSupplierAlt INSTANCE = new UnitSupplierAlt();

    public UnitSupplierAlt() {
        super(0);
    }

    @Override // function.NoArgFunction
    public final Object invoke() {
        return UnitValue.INSTANCE;
    }
}

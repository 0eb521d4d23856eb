/*
 * Supplies one shared Kotlin function with no arguments that does nothing and returns Unit, so
 * callers need not allocate their own.
 */
package app.lyrics;

public final class EmptyAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {

    public static final EmptyAction INSTANCE = new EmptyAction();

    public EmptyAction() {
        super(0);
    }

    @Override
    public kotlin.Unit invoke() {
        return kotlin.Unit.INSTANCE;
    }
}

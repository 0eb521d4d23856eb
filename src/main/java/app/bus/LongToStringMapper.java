/*
 * A one-argument Kotlin function object, shared through INSTANCE, that turns any Number into the
 * decimal text of its long value.
 */
package app.bus;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LongToStringMapper extends Lambda implements Function1 {
    public static final LongToStringMapper INSTANCE = new LongToStringMapper();

    public LongToStringMapper() {
        super(1);
    }

    @Override // app.callback.Function1
    public Object invoke(Object value) {
        // Fractions are truncated, so 3.9 gives 3.
        long id = ((Number) value).longValue();
        return String.valueOf(id);
    }
}

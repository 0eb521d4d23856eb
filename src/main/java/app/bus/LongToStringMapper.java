package app.bus;

import app.callback.Function1;
import app.runtime.LambdaBase;

public final class LongToStringMapper extends LambdaBase implements Function1 {
    public static final LongToStringMapper INSTANCE = new LongToStringMapper();

    public LongToStringMapper() {
        super(1);
    }

    @Override // app.callback.Function1
    public Object invoke(Object value) {
        // Accepts any Number and truncates fractions, so 7.9 maps to "7".
        long id = ((Number) value).longValue();
        return String.valueOf(id);
    }
}

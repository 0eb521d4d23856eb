/*
 * Adapts a typed three-argument callback to an untyped Kotlin Function3: invoke unboxes the flag,
 * casts both strings, rejects a null content or err, forwards all three unchanged and returns
 * Unit.
 */
package app.bus;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PlaylistErrorCallback extends Lambda implements Function3 {
    public final Function3<Boolean, String, String, Unit> callback;

    public PlaylistErrorCallback(Function3<? super Boolean, ? super String, ? super String, Unit> callback) {
        super(3);
        this.callback = (Function3<Boolean, String, String, Unit>) callback;
    }

    @Override // app.callback.Function3
    public Object invoke(Object flag, Object contentValue, Object errValue) {
        // A null flag fails on unboxing, and an argument of the wrong type fails its cast before
        // the callback runs.
        boolean booleanValue = ((Boolean) flag).booleanValue();
        String content = (String) contentValue;
        String err = (String) errValue;
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(err, "err");
        this.callback.invoke(Boolean.valueOf(booleanValue), content, err);
        return Unit.INSTANCE;
    }
}

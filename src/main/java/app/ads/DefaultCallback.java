/*
 * Zero-argument Kotlin function that returns Unit. Its shared instance is CaulyAd's starting
 * onAdLoadOk, so invoking that before showFullpage does nothing.
 */
package app.ads;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultCallback extends Lambda implements Function0 {
    public static final DefaultCallback INSTANCE = new DefaultCallback();

    public DefaultCallback() {
        super(0);
    }

    public final Object invoke() {
        return Unit.INSTANCE;
    }


}

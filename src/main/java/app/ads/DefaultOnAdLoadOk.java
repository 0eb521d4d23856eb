/*
 * Zero-argument Kotlin function that returns Unit. Its shared instance is VideoAd's starting
 * onAdLoadOk, which does nothing until load supplies a callback.
 */
package app.ads;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultOnAdLoadOk extends Lambda implements Function0 {
    public static final DefaultOnAdLoadOk INSTANCE = new DefaultOnAdLoadOk();

    public DefaultOnAdLoadOk() {
        super(0);
    }

    public final Object invoke() {
        return Unit.INSTANCE;
    }
}

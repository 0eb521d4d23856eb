/*
 * Subclass of pc whose b takes a MutableRenderResult from c.n() and attaches the signal and
 * listener it was given. The constructor passes all six dependencies to pc unchanged.
 */
package ads.core;

import android.content.Context;

import com.google.android.gms.internal.ads.pc;
import com.google.android.gms.internal.ads.r8_2;
import com.google.android.gms.internal.ads.u8_2;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class AdRendererImpl extends pc {
    public AdRendererImpl(Context context, Executor executor, AdRequestExecutor adRequestExecutorInterface, SignalCollector signalCollectorInterface, SignalStorage signalStorageInterface, AdInstrumentation instrumentationInterface) {
        super(context, executor, adRequestExecutorInterface, signalCollectorInterface, signalStorageInterface, instrumentationInterface);
    }

    @Override 
    public final RenderResult b(AdRequestSpec spec, r8_2 signal, u8_2 listener) {
        MutableRenderResult result = c.n();
        // A null from c.n() throws NullPointerException here, before either field is written.
        Objects.requireNonNull(result);
        result.signal = signal;
        result.listener = listener;
        return result;
    }
}

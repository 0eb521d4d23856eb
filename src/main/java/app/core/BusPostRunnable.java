package app.core;

import android.os.Bundle;

import app.bus.AppEnvironment;
import kotlin.jvm.internal.Intrinsics;

/**
 * DispatchRunnable's bus-post role, moved here so the app environment does not depend on the
 * other roles: posts the event on the app's bus.
 */
public final class BusPostRunnable implements Runnable {
    public final int themeResId;
    public final Object unique;
    public final Object cachedPlayer;
    public final Object library;

    public BusPostRunnable(AppEnvironment appEnvironment, AppEnvironment.BusEvent.EventType eventType, Bundle bundle) {
        this.themeResId = 2;
        this.unique = appEnvironment;
        this.cachedPlayer = eventType;
        this.library = bundle;
    }

    @Override
    public void run() {
        AppEnvironment appEnvironment = (AppEnvironment) this.unique;
        AppEnvironment.BusEvent.EventType eventType = (AppEnvironment.BusEvent.EventType) this.cachedPlayer;
        Bundle bundle = (Bundle) this.library;
        Intrinsics.checkNotNullParameter(appEnvironment, "this$0");
        Intrinsics.checkNotNullParameter(eventType, "$eventType");
        appEnvironment.dispatcher.post(new AppEnvironment.BusEvent(eventType, bundle));
        return;
    }
}

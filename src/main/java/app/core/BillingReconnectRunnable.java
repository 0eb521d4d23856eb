/*
 * Starts a billing connection for an activity unless that activity is already finishing, and
 * passes a completion callback along. The constructor stores the activity, the billing manager and
 * the callback in untyped fields, and run casts them back in that same order.
 */
package app.core;

import android.app.Activity;

import billing.BillingManager;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * DispatchRunnable's billing-connection job (job 1), moved here unchanged so that billing doesn't
 * depend on the other jobs: reconnects billing unless the activity is finishing.
 */
public final class BillingReconnectRunnable implements Runnable {
    /**
     * The constructor fixes this at 1, and run never reads it.
     */
    public final int themeResId;
    public final Object unique;
    public final Object cachedPlayer;
    public final Object library;

    public BillingReconnectRunnable(Activity activity, BillingManager billingManager, Function0 onCompletion) {
        this.themeResId = 1;
        this.unique = activity;
        this.cachedPlayer = billingManager;
        this.library = onCompletion;
    }

    @Override
    public void run() {
                Activity activity = (Activity) this.unique;
                BillingManager billingManager = (BillingManager) this.cachedPlayer;
                Function0 onCompletion = (Function0) this.library;
                // Fails fast if the activity, the manager or the callback is null, before any
                // billing work starts.
                Intrinsics.checkNotNullParameter(activity, "$activity");
                Intrinsics.checkNotNullParameter(billingManager, "this$0");
                Intrinsics.checkNotNullParameter(onCompletion, "$onCompletion");
                // A finishing activity gets no connection attempt, and in that case onCompletion
                // is not handed to anything here.
                if (!activity.isFinishing()) {
                    billingManager.startConnection(activity, onCompletion);
                    return;
                } else {
                    return;
                }
    }
}

/*
 * Serves as the snackbar action built by showPremiumGate: it runs the caller's callback first,
 * then asks the manager for the upgrade dialog with false as its flag, which is skipped when no
 * billing client exists.
 */
package billing;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Runs the callback, then shows the upgrade dialog.
 */
public final class ReconnectAction extends Lambda implements Function0 {

    public final Function0<Unit> onDone;
    public final BillingManager manager;
    public final Activity activity;

    public ReconnectAction(Function0<Unit> callback, BillingManager billingManager, Activity activity) {
        super(0);
        this.onDone = callback;
        this.manager = billingManager;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        onDone.invoke();
        manager.showUpgradeDialog(activity, false);
        return Unit.INSTANCE;
    }
}

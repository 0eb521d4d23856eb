/*
 * Keeps one shared billing manager that connects the Play Billing client, mirrors owned products
 * into two preference flags and gates premium features. startConnection must run first: it builds
 * the client, and after a successful setup refreshPurchases clears both flags and rebuilds them
 * through processPurchases and setPremiumFlag. Later purchase updates from onPurchasesUpdated take
 * the same path. showPremiumGate offers non-premium users a snackbar whose action leads to
 * showUpgradeDialog, which posts to the same main-thread handler used for reconnect attempts.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.music.CrashLogger;
import app.bus.AppPreferences;
import app.core.BillingReconnectRunnable;
import app.dialog.UpgradeManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.snackbar.Snackbar;
import com.dravador.musicat.R;

import app.ads.ButtonActionClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * BillingManager
 * <p>
 * - Handles one-time purchases (inapp) and subscriptions (subs).
 * - Shows the upgrade dialog and the premium hint.
 */
public final class BillingManager implements PurchasesUpdatedListener {

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Double-checked locking: the unlocked read skips synchronizing once the instance exists,
         * and the second read under the lock stops two threads that both saw null from each
         * creating a manager.
         */
        public final BillingManager getInstance() {
            BillingManager b = instance;
            if (b == null) {
                synchronized (this) {
                    b = instance;
                    if (b == null) {
                        b = new BillingManager(null);
                        instance = b;
                    }
                }
            }
            return b;
        }
    }

    /**
     * Volatile so the unlocked read in Companion.getInstance sees a fully constructed manager
     * published by another thread.
     */
    public static volatile BillingManager instance;

    public static BillingManager getInstance() {
        return Companion.getInstance();
    }
    public static final Companion Companion = new Companion(null);

    /**
     * Null until startConnection first runs, and then reused across reconnects rather than
     * rebuilt.
     */
    public BillingClient billingClient;

    /**
     * Bound to the main looper; onBillingServiceDisconnected clears every pending message on it,
     * which also drops an upgrade dialog not yet shown.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final UpgradeManager state;

    /**
     * Every manager ends up referencing the one shared UpgradeManager, created under a lock on its
     * companion if missing.
     */
    public BillingManager() {
        UpgradeManager.Companion companion = UpgradeManager.companion;
        UpgradeManager dialogState = UpgradeManager.instance;
        if (dialogState == null) {
            synchronized (companion) {
                dialogState = UpgradeManager.instance;
                if (dialogState == null) {
                    dialogState = new UpgradeManager(null);
                    UpgradeManager.instance = dialogState;
                }
            }
        }
        state = dialogState;
    }

    public BillingManager(DefaultConstructorMarker marker) {
        UpgradeManager.Companion companion = UpgradeManager.companion;
        UpgradeManager dialogState = UpgradeManager.instance;
        if (dialogState == null) {
            synchronized (companion) {
                dialogState = UpgradeManager.instance;
                if (dialogState == null) {
                    dialogState = new UpgradeManager(null);
                    UpgradeManager.instance = dialogState;
                }
            }
        }
        state = dialogState;
    }

    /**
     * Returns true for premium users; otherwise shows a snackbar whose action opens the upgrade dialog.
     */
    public static boolean showPremiumGate(BillingManager manager, Activity activity, View view, Function0 action, int mask) {
        // Bit 4 of mask swaps in the no-op action: mask 4 gives NoOpAction, mask 0 keeps the
        // caller's action.
        String message = null;
        Function0 onUpgrade;
        if ((mask & 4) != 0) {
            onUpgrade = NoOpAction.INSTANCE;
        } else {
            onUpgrade = action;
        }
        boolean premium = AppPreferences.getInstance().isPremium();
        boolean result = true;
        if (!premium) {
            ReconnectAction upgradeAction = new ReconnectAction(onUpgrade, manager, activity);
            // With no context or an empty string no snackbar appears, yet the method still returns
            // false.
            Context context = view.getContext();
            if (context != null) {
                message = context.getString(R.string.need_premium_feature);
            }
            if (!TextUtils.isEmpty(message)) {
                // Shown for 30000 ms with animation mode 1, the slide animation.
                Snackbar snackbar = Snackbar.make(view, message, 30000);
                snackbar.setAnchorView(view);
                snackbar.setAnimationMode(1);
                snackbar.setAction(R.string.dialog_ok, new ButtonActionClickListener(upgradeAction, snackbar));
                snackbar.show();
            }
            result = false;
        }
        return result;
    }

    /**
     * Stores whether the given product is owned.
     */
    public final void setPremiumFlag(String sku, boolean purchased) {
        // areEqual tolerates a null sku; any id other than these two changes nothing.
        if (Intrinsics.areEqual(sku, ProductIds.ADS_REMOVER)) {
            AppPreferences.getInstance().isPremiumChecked = purchased;
        } else if (Intrinsics.areEqual(sku, ProductIds.PREMIUM_MONTHLY)) {
            AppPreferences.getInstance().forcePremium = purchased;
        }
    }

    /**
     * Updates the product flags from the purchases and acknowledges purchased ones that are not acknowledged yet.
     */
    public final void processPurchases(List<? extends Purchase> purchases) {
        for (Purchase purchase : purchases) {
            Log.d("b", "processPurchase: purchase=" + purchase);
            // 1: purchased, 2: pending (raw state 4)
            int purchaseState;
            // Every state other than PENDING, including an unspecified one, is taken as purchased.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING) {
                purchaseState = 1;
            } else {
                purchaseState = 2;
            }
            switch (purchaseState) {
                case 1:
                    // Only the first sku of each purchase sets a flag.
                    setPremiumFlag(purchase.getSkus().get(0), true);
                    if (!purchase.isAcknowledged()) {
                        String token = purchase.getPurchaseToken();
                        BillingClient ac = billingClient;
                        // Without a ready client the flag stays set and acknowledgement is
                        // skipped, so a later refresh meets the purchase again and can retry.
                        if (ac == null) continue;
                        if (!ac.isReady()) continue;
                        ac.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(), result -> { });
                    }
                    break;
                case 2:
                    // A pending purchase clears the flag, so nothing unlocks before payment
                    // completes.
                    setPremiumFlag(purchase.getSkus().get(0), false);
                    break;
                default:
                    setPremiumFlag(purchase.getSkus().get(0), false);
                    break;
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Response code 0 is OK; errors, cancellations and a null list leave the flags unchanged.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            processPurchases(purchases);
        }
    }

    /**
     * Resets the product flags and reloads the owned in-app products and subscriptions.
     */
    public final void refreshPurchases() {
        // Clearing first makes a product missing from both queries end up false; if the client is
        // not ready the flags simply stay cleared.
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.isPremiumChecked = false;
        prefs.forcePremium = false;

        BillingClient ready = billingClient;
        if (ready == null || !ready.isReady()) return;

        // INAPP
        BillingClient inappClient = billingClient;
        // A non-OK in-app query skips only these results; the subscription query still runs.
        Purchase.PurchasesResult pResult = inappClient.queryPurchases("inapp");
        if (pResult.getResponseCode() == 0) {
            List<Purchase> pList = pResult.getPurchasesList();
            if (pList != null) processPurchases(pList);
        }

        // SUBS
        BillingClient subsClient = billingClient;
        Purchase.PurchasesResult sResult = subsClient.queryPurchases("subs");
        if (sResult.getResponseCode() == 0) {
            List<Purchase> sList = sResult.getPurchasesList();
            if (sList != null) processPurchases(sList);
        }
    }

    /**
     * Shows the upgrade dialog on the main thread.
     */
    public final void showUpgradeDialog(Activity activity, boolean z) {
        // Without a client, meaning startConnection never ran, or with a finishing activity,
        // nothing is posted.
        if (billingClient == null) return;
        if (activity.isFinishing()) return;
        mainHandler.post(new UpgradeDialogTask(this, activity, z));
    }

    /**
     * Connects the billing client and reloads the purchases once connected; reconnects after a disconnect.
     */
    public final void startConnection(Activity activity, Function0<Unit> onConnected) {
        // A ready client makes this a no-op, so onConnected is not invoked then.
        BillingClient client = billingClient;
        if (client != null && client.isReady()) {
            return;
        }

        if (billingClient == null) {
            // enablePendingPurchases must be called before build; it is what lets PENDING
            // purchases reach processPurchases.
            billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        }

        BillingClient attached = billingClient;
        BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Purchases refresh only on success, but onConnected runs for every setup result,
                // failures included.
                boolean connected = billingResult.getResponseCode() == 0;
                if (connected) {
                    refreshPurchases();
                }
                onConnected.invoke();
                CrashLogger.INSTANCE.logDebug("b", "start: connected");
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Disconnected. Try reconnect later.
                mainHandler.removeCallbacksAndMessages(null);
                // Clearing the handler first keeps a single reconnect scheduled after repeated
                // disconnects.
                mainHandler.postDelayed(new BillingReconnectRunnable(activity, BillingManager.this, onConnected), 3000L);
            }
        };
        attached.startConnection(billingClientStateListener);
    }
}

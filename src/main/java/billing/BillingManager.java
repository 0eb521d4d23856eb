package billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.music.CrashLogger;
import app.bus.AppPreferences;
import app.core.DispatchRunnable;
import app.dialog.UpgradeDialogState;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.snackbar.Snackbar;
import com.dravador.musicat.R;

import tasks.TaskExecutor;

import f4.j4_2;

import app.ads.PlayerActionClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.json.JSONObject;

import s2.g_2;
import s2.k_2;
import s2.o_2;
import s2.r_2;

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

    public static volatile BillingManager instance;
    public static final Companion Companion = new Companion(null);

    public BillingClient billingClient;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final UpgradeDialogState state;

    public BillingManager() {
        UpgradeDialogState.Companion companion = UpgradeDialogState.Companion;
        UpgradeDialogState dialogState = UpgradeDialogState.instance;
        if (dialogState == null) {
            synchronized (companion) {
                dialogState = UpgradeDialogState.instance;
                if (dialogState == null) {
                    dialogState = new UpgradeDialogState(null);
                    UpgradeDialogState.instance = dialogState;
                }
            }
        }
        state = dialogState;
    }

    public BillingManager(DefaultConstructorMarker marker) {
        UpgradeDialogState.Companion companion = UpgradeDialogState.Companion;
        UpgradeDialogState dialogState = UpgradeDialogState.instance;
        if (dialogState == null) {
            synchronized (companion) {
                dialogState = UpgradeDialogState.instance;
                if (dialogState == null) {
                    dialogState = new UpgradeDialogState(null);
                    UpgradeDialogState.instance = dialogState;
                }
            }
        }
        state = dialogState;
    }

    /**
     * Returns true for premium users; otherwise shows a snackbar whose action opens the upgrade dialog.
     */
    public static boolean checkPremium(BillingManager manager, Activity activity, View view, Function0 action, int mask) {
        String message = null;
        NoOpAction onUpgrade;
        if ((mask & 4) != 0) {
            onUpgrade = NoOpAction.INSTANCE;
        } else {
            onUpgrade = null;
        }
        boolean premium = AppPreferences.Companion.getInstance().isPremium();
        boolean result = true;
        if (!premium) {
            ReconnectAction upgradeAction = new ReconnectAction(onUpgrade, manager, activity);
            Context context = view.getContext();
            if (context != null) {
                message = context.getString(R.string.need_premium_feature);
            }
            if (!TextUtils.isEmpty(message)) {
                Snackbar snackbar = Snackbar.make(view, message, 30000);
                snackbar.setAnchorView(view);
                snackbar.c_4.setAnimationMode(1);
                snackbar.setAction(R.string.dialog_ok, new PlayerActionClickListener(upgradeAction, snackbar));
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
        if (Intrinsics.areEqual(sku, ProductIds.ADS_REMOVER)) {
            AppPreferences.Companion.getInstance().adsRemoved = purchased;
        } else if (Intrinsics.areEqual(sku, ProductIds.PREMIUM_MONTHLY)) {
            AppPreferences.Companion.getInstance().subscribed = purchased;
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
            if (purchase.c.optInt("purchaseState", 1) != 4) {
                purchaseState = 1;
            } else {
                purchaseState = 2;
            }
            switch (purchaseState) {
                case 1:
                    setPremiumFlag(purchase.getSku(), true);
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        JSONObject json = purchase.c;
                        String token = json.optString(
                                "token",
                                json.optString("purchaseToken")
                        );
                        BillingClient ac = billingClient;
                        if (ac == null) continue;
                        if (token == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();
                        params.a = token;
                        TaskExecutor listener = TaskExecutor.INSTANCE;
                        BillingClientImpl impl = (BillingClientImpl) ac;
                        if (!impl.isReady()) continue;
                        if (TextUtils.isEmpty(params.a)) {
                            g4.a_2.b("BillingClient", "Please provide a valid purchase token.");
                            continue;
                        }
                        if (!impl.m) continue;
                        if (impl.f(new g_2(impl, params, listener), 30000L, new r_2(listener)) == null) {
                            impl.c();
                        }
                    }
                    break;
                case 2:
                    setPremiumFlag(purchase.getSku(), false);
                    break;
                default:
                    setPremiumFlag(purchase.getSku(), false);
                    break;
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.a == 0 && purchases != null) {
            processPurchases(purchases);
        }
    }

    /**
     * Resets the product flags and reloads the owned in-app products and subscriptions.
     */
    public final void queryPurchases() {
        AppPreferences.Companion prefs = AppPreferences.Companion;
        prefs.getInstance().adsRemoved = false;
        prefs.getInstance().subscribed = false;

        BillingClient ready = billingClient;
        if (ready == null || !ready.isReady()) return;

        // INAPP
        BillingClient inappClient = billingClient;
        Purchase.PurchasesResult pResult = inappClient.queryPurchases("inapp");
        if (pResult.b.a == 0) {
            List<Purchase> pList = pResult.a;
            if (pList != null) processPurchases(pList);
        }

        // SUBS
        BillingClient subsClient = billingClient;
        Purchase.PurchasesResult sResult = subsClient.queryPurchases("subs");
        if (sResult.b.a == 0) {
            List<Purchase> sList = sResult.a;
            if (sList != null) processPurchases(sList);
        }
    }

    /**
     * Shows the upgrade dialog on the main thread.
     */
    public final void showUpgradeDialog(Activity activity, boolean z) {
        if (billingClient == null) return;
        if (activity.isFinishing()) return;
        mainHandler.post(new DelayedTask(this, activity, z));
    }

    /**
     * Connects the billing client and reloads the purchases once connected; reconnects after a disconnect.
     */
    public final void startConnection(Activity activity, Function0<Unit> onConnected) {
        BillingClient client = billingClient;
        if (client != null && client.isReady()) {
            return;
        }

        if (billingClient == null) {
            billingClient = new BillingClientImpl(null, activity, this);
        }

        BillingClient attached = billingClient;
        BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                boolean connected = billingResult.a == 0;
                if (connected) {
                    queryPurchases();
                }
                onConnected.invoke();
                CrashLogger.INSTANCE.logDebug("b", "start: connected");
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Disconnected. Try reconnect later.
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.postDelayed(new DispatchRunnable(activity, BillingManager.this, onConnected), 3000L);
            }
        };
        BillingClientImpl impl = (BillingClientImpl) attached;
        if (impl.isReady()) {
            g4.a_2.a("BillingClient", "Service connection is valid. No need to re-initialize.");
            billingClientStateListener.onBillingSetupFinished(s2.l_2.k);
        } else {
            int connectionState = impl.a;
            if (connectionState == 1) {
                g4.a_2.b("BillingClient", "Client is already in the process of connecting to billing service.");
                billingClientStateListener.onBillingSetupFinished(s2.l_2.d);
            } else if (connectionState == 3) {
                g4.a_2.b("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                billingClientStateListener.onBillingSetupFinished(s2.l_2.l);
            } else {
                impl.a = 1;
                j4_2 broadcastManager = impl.d;
                o_2 receiver = (o_2) broadcastManager.d;
                Context context = (Context) broadcastManager.b;
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                if (!receiver.b) {
                    context.registerReceiver((o_2) receiver.c.d, filter);
                    receiver.b = true;
                }
                g4.a_2.a("BillingClient", "Starting in-app billing setup.");
                impl.h = new k_2(impl, billingClientStateListener);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                List<ResolveInfo> list = impl.f.getPackageManager().queryIntentServices(intent, 0);
                if (list != null && !list.isEmpty()) {
                    ServiceInfo serviceInfo = list.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String name = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && name != null) {
                            ComponentName component = new ComponentName(packageName, name);
                            Intent serviceIntent = new Intent(intent);
                            serviceIntent.setComponent(component);
                            serviceIntent.putExtra("playBillingLibraryVersion", impl.b);
                            if (impl.f.bindService(serviceIntent, impl.h, 1)) {
                                g4.a_2.a("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            g4.a_2.b("BillingClient", "Connection to Billing service is blocked.");
                        } else {
                            g4.a_2.b("BillingClient", "The device doesn't have valid Play Store.");
                        }
                    }
                }
                impl.a = 0;
                g4.a_2.a("BillingClient", "Billing service unavailable on device.");
                billingClientStateListener.onBillingSetupFinished(s2.l_2.c);
            }
        }
    }
}

/*
 * Drives a BillingClientImpl directly through its fields. acknowledge reads a purchase's JSON and
 * submits an acknowledgement. connect starts the billing service connection and reports its
 * outcome to a BillingClientStateListener. Both methods cast the BillingClient to
 * BillingClientImpl, so they need that implementation. connect keeps the connection state in
 * impl.a, where the log messages show 1 as connecting and 3 as closed, and it hands the listener
 * to the service connection stored in impl.h.
 */
package billing;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import com.android.billingclient.api.BillingClientImpl;
import tasks.TaskExecutor;
import f4.j4_2;
import org.json.JSONObject;
import s2.g_2;
import s2.k_2;
import s2.o_2;
import s2.r_2;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import java.util.List;

/**
 * Out of the build: the Play Billing 3.x internals that BillingManager drove by hand (acknowledge and
 * connect), moved here unchanged; BillingManager now uses Play Billing 4.0.0's public API.
 */
final class BillingClientInternals {
    void acknowledge(Purchase purchase, BillingClient billingClient) {
        for (;;) {
                    // A purchase with no acknowledged key counts as already acknowledged, because
                    // the default is true.
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        JSONObject json = purchase.c;
                        // The token comes from the token key, falling back to purchaseToken when
                        // that key is absent.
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
        }
    }

    void connect(BillingClient attached, BillingClientStateListener billingClientStateListener) {
        BillingClientImpl impl = (BillingClientImpl) attached;
        // A ready client is reported to the listener at once, without binding again.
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
                // Marked as connecting before anything else, so a second connect call during setup
                // takes the branch above.
                impl.a = 1;
                j4_2 broadcastManager = impl.d;
                o_2 receiver = (o_2) broadcastManager.d;
                Context context = (Context) broadcastManager.b;
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The purchases-updated receiver is registered only once, because the flag in
                // receiver.b blocks a second registration on later connects.
                if (!receiver.b) {
                    context.registerReceiver((o_2) receiver.c.d, filter);
                    receiver.b = true;
                }
                g4.a_2.a("BillingClient", "Starting in-app billing setup.");
                impl.h = new k_2(impl, billingClientStateListener);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                // Only the first service that answers the bind intent is considered, and it must
                // belong to com.android.vending and have a class name.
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
                            // Flag 1 is Context.BIND_AUTO_CREATE. On success the method returns
                            // without calling the listener, which was already passed to the
                            // connection in impl.h.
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
                // Reached when no service matches, the match is not valid, or binding fails. The
                // state goes back to 0 so a later connect takes the setup branch again, and the
                // listener is told.
                impl.a = 0;
                g4.a_2.a("BillingClient", "Billing service unavailable on device.");
                billingClientStateListener.onBillingSetupFinished(s2.l_2.c);
            }
        }
    }
}

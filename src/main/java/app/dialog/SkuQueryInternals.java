/*
 * Queries SKU details by driving the billing client's implementation class directly, and reports
 * each outcome through the listener's onSkuDetailsResponse. The checks run in a fixed order. A
 * null type throws. A client that is not ready gets SERVICE_DISCONNECTED. An empty type gets
 * EMPTY_SKU_TYPE. An empty SKU throws before anything is sent.
 */
package app.dialog;

import android.text.TextUtils;

import billingapi.BillingResults;
import billingapi.SkuEntry;
import billingapi.TimeoutNotifier;
import billinglog.BillingLogger;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.QuerySkuDetailsCallable;
import RuntimeFactory.CollectionUtils;
import RuntimeFactory.ViewFinder;
import java.util.concurrent.Future;
import app.core.BillingLauncher;
import com.android.billingclient.api.BillingClient;
import java.util.ArrayList;

/**
 * Out of the build: the Play Billing 3.x internals that UpgradeClickListener2 drove by hand to query
 * the SKU details, moved here unchanged; UpgradeClickListener2 now uses querySkuDetailsAsync.
 */
final class SkuQueryInternals {
    void query(BillingClient currentClient, String skuType, ArrayList<String> skus, BillingLauncher listener) {
                if (skuType != null) {
                    // The cast assumes currentClient is a BillingClientImpl, and any other
                    // implementation fails here with ClassCastException.
                    BillingClientImpl clientImpl = (BillingClientImpl) currentClient;
                    if (!clientImpl.isReady()) {
                        listener.onSkuDetailsResponse(BillingResults.SERVICE_DISCONNECTED, null);
                        return;
                    }
                    if (TextUtils.isEmpty(skuType)) {
                        BillingLogger.warn("BillingClient", "Please fix the input params. SKU type can't be empty.");
                        listener.onSkuDetailsResponse(BillingResults.EMPTY_SKU_TYPE, null);
                        return;
                    }
                    ArrayList entries = new ArrayList();
                    for (String sku : skus) {
                        // One empty SKU aborts the whole query, and the entries built so far are
                        // dropped.
                        if (TextUtils.isEmpty(sku)) {
                            throw new IllegalArgumentException("SKU must be set.");
                        }
                        entries.add(new SkuEntry(sku));
                    }
                    // The query runs asynchronously with a 30000 ms timeout, and the
                    // TimeoutNotifier is handed the same listener.
                    Future future = clientImpl.executeAsync(new QuerySkuDetailsCallable(clientImpl, skuType, entries, listener),
                            30000L, new TimeoutNotifier(listener));
                    // When executeAsync returns no future, the listener is answered here with the
                    // client's connection result and no details.
                    if (future == null) {
                        listener.onSkuDetailsResponse(clientImpl.getConnectionResult(), null);
                    }
                } else {
                    throw new IllegalArgumentException("SKU type must be set");
                }
    }
}

/*
 * Handles the Play Billing SKU-details reply for one purchase request. It looks for the SkuDetails
 * whose SKU equals the requested name and, if one is found, launches the billing flow on the given
 * activity through the BillingManager's client. The outcome is reported once to onCompletion as a
 * Boolean: true only when launchBillingFlow returns response code 0, false otherwise or when no
 * matching SKU arrived.
 */
package app.core;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import billing.BillingManager;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class BillingLauncher implements SkuDetailsResponseListener {
    /**
     * The fields are stored as Object and cast back to their constructor types at the start of
     * onSkuDetailsResponse.
     */
    public final Object activity;
    public final Object onCompletion;
    public final Object skuName;
    public final Object client;

    public BillingLauncher(BillingManager billingManager, Activity activity, Function1 onCompletion, String skuName) {
        this.client = billingManager;
        this.activity = activity;
        this.onCompletion = onCompletion;
        this.skuName = skuName;
    }

    public void onSkuDetailsResponse(BillingResult billingResult, List list) {
        BillingManager billingManager = (BillingManager) this.client;
        Activity activity = (Activity) this.activity;
        Function1 onCompletion = (Function1) this.onCompletion;
        String skuName = (String) this.skuName;
        BillingManager.Companion companion = BillingManager.Companion;
        Intrinsics.checkNotNullParameter(billingManager, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(onCompletion, "$onCompletion");
        Intrinsics.checkNotNullParameter(skuName, "$skuName");
        SkuDetails skuDetails = null;
        // A null list, an empty list, or a list without the SKU all leave skuDetails null and lead
        // to the false branch. If several entries share the SKU, the first one wins.
        if (list != null) {
            Iterator iterator = list.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    Object candidate = iterator.next();
                    if (Intrinsics.areEqual(
                            ((SkuDetails) candidate).getSku(), skuName)) {
                        skuDetails = (SkuDetails) candidate;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        // The billingResult argument is never inspected; only whether a matching SkuDetails was
        // found decides the branch.
        if (skuDetails != null) {
            // Play Billing 4.0.0's public API stands for the library internals of the first commit
            // (kept in BillingLaunchInternals, out of the build).
            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            BillingClient client = billingManager.billingClient;
            // Throws if the manager's billingClient is null, so the client must exist before this
            // callback runs.
            Intrinsics.checkNotNull(client);
            BillingResult result = client.launchBillingFlow(activity, params);
            // Response code 0 is BillingResponseCode.OK; any other code, such as an error, is
            // reported as false.
            onCompletion.invoke(result.getResponseCode() == 0);
        } else {
            onCompletion.invoke(Boolean.FALSE);
        }
    }
}

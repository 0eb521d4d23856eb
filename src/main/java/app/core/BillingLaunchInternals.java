/*
 * Holds BillingLauncher, which does two unrelated jobs. Its constructor and then() run a Remote
 * Config fetch from four Object fields: the constructor stores a fetch handler, two Firebase
 * Installations tasks and a fetch time, and then() casts them back. launch() works only from its
 * parameters. It wraps one SkuDetails in a list, checks it, fills BillingFlowParams, and tests the
 * BillingClientImpl's capabilities one after another. It then starts ProxyBillingActivity with the
 * buy intent or reports a failure result to the purchases listener. Finally it tells onCompletion
 * whether the result code was 0.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.media.StringHelper;
import android.text.TextUtils;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BuyIntentExtraParamsCall;
import com.android.billingclient.api.ProxyBillingActivity;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import app.callback.Function1;
import app.imageloader.Dispatcher;
import billing.BillingManager;
import helper.BillingHelper;
import jvm.Intrinsics;
import purchase.BillingFlowParams;
import purchase.BillingResult;
import purchase.BillingResults;
import purchase.BuyIntentCall;
import purchase.PurchasesReceiver;
import remoteconfig.FirebaseRemoteConfigClientException;
import remoteconfig.FirebaseRemoteConfigException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import tasks.Continuation;
import tasks.Task;
import tasks.Tasks;

/**
 * Out of the build: the fetch role of BillingLauncher (Firebase Remote Config inner code) and
 * the Play Billing internals its billing role used, moved here unchanged.
 */
final class BillingLaunchInternals {
 /**
  * The four fields are typed Object and do not hold what their names say. The constructor fills
  * them with Remote Config fetch inputs, and then() casts each one back to its real type.
  */
 static final class BillingLauncher {
    public final Object activity;
    public final Object onCompletion;
    public final Object skuName;
    public final Object client;

    /**
     * Fields are assigned by position: fetchHandler into client, installationIdTask into activity,
     * authTokenTask into onCompletion, fetchTime into skuName. then() relies on this exact mapping
     * for its casts, so both sides must change together.
     */
    public BillingLauncher(ConfigFetchHandler fetchHandler, Task installationIdTask, Task authTokenTask, Date fetchTime) {
        this.client = fetchHandler;
        this.activity = installationIdTask;
        this.onCompletion = authTokenTask;
        this.skuName = fetchTime;
    }

    /**
     * Does nothing when skuDetails is null, and onCompletion is not called in that case. For a
     * non-null item, it calls onCompletion once after the flow is launched or a failure result is
     * chosen.
     */
    void launch(BillingManager billingManager, Activity activity, Function1 onCompletion, SkuDetails skuDetails, BillingResult result) {
        if (skuDetails != null) {
            ArrayList<SkuDetails> skuDetailsList = new ArrayList<SkuDetails>();
            skuDetailsList.add(skuDetails);
            // The list holds the single element just added, so its size is 1. The empty and null
            // checks pass, and the same-type and same-package block below is skipped.
            if (skuDetailsList.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            int size = skuDetailsList.size();
            for (int i = 0; i < size; i++) {
                if (skuDetailsList.get(i) == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }
            if (skuDetailsList.size() > 1) {
                SkuDetails firstDetails = skuDetailsList.get(0);
                String type = firstDetails.getType();
                int typeCount = skuDetailsList.size();
                for (int i = 0; i < typeCount; i++) {
                    if (!type.equals(skuDetailsList.get(i).getType())) {
                        throw new IllegalArgumentException(
                                "SKUs should have the same type.");
                    }
                }
                String packageName = firstDetails.getPackageName();
                int packageCount = skuDetailsList.size();
                for (int i = 0; i < packageCount; i++) {
                    if (!packageName.equals(skuDetailsList.get(i).getPackageName())) {
                        throw new IllegalArgumentException(
                                "All SKUs must have the same package name.");
                    }
                }
            }
            // The old SKU, account, profile and proration fields are set empty, and the VR flag is
            // false. Only hasSkuPackageName can differ from call to call.
            BillingFlowParams params = new BillingFlowParams();
            // True when the first SKU's package name is non-empty. With the other fields cleared,
            // this is the only input that can make the extra-params check below fail on clients
            // without extra-params support.
            params.hasSkuPackageName = !skuDetailsList.get(0).getPackageName().isEmpty();
            params.accountId = null;
            params.obfuscatedProfileId = null;
            params.oldSku = null;
            params.oldSkuPurchaseToken = null;
            params.prorationMode = 0;
            params.skuDetailsList = skuDetailsList;
            params.vrPurchaseFlow = false;
            BillingClient client = billingManager.billingClient;
            Intrinsics.checkNotNull(client);
            BillingClientImpl billingClient = (BillingClientImpl) client;
            BillingResult result;
            // The labelled block lets the offer-token failure jump straight to the onCompletion
            // call. Every path inside assigns result before it leaves the block.
            launch: {
                // Readiness is checked before any capability test. A client that is not connected
                // reports SERVICE_DISCONNECTED to the purchases listener with a null purchase
                // list.
                if (!billingClient.isReady()) {
                    result = BillingResults.SERVICE_DISCONNECTED;
                    ((PurchasesReceiver) billingClient.broadcastManager.purchasesReceiver).listener.onPurchasesUpdated(
                            result, null);
                } else {
                    ArrayList skuList = new ArrayList();
                    skuList.addAll(params.skuDetailsList);
                    SkuDetails firstSkuDetails = (SkuDetails) skuList.get(0);
                    String skuType = firstSkuDetails.getType();
                    // Only the "subs" type is tested against subscription support; any other type
                    // passes this check.
                    if (skuType.equals("subs") && !billingClient.subscriptionsSupported) {
                        BillingHelper.logWarn("BillingClient", "Current client doesn't support subscriptions.");
                        result = BillingResults.SUBSCRIPTIONS_NOT_SUPPORTED;
                        ((PurchasesReceiver) billingClient.broadcastManager.purchasesReceiver).listener.onPurchasesUpdated(
                                result, null);
                    } else {
                        // params.oldSku was set to null above, so this update check passes. The
                        // later choice between BuyIntentCall constructors then takes the one
                        // without params.
                        String oldSku = params.oldSku;
                        if (oldSku != null && !billingClient.subscriptionsUpdateSupported) {
                            BillingHelper.logWarn("BillingClient", "Current client doesn't support subscriptions update.");
                            result = BillingResults.SUBSCRIPTIONS_UPDATE_NOT_SUPPORTED;
                            ((PurchasesReceiver) billingClient.broadcastManager.purchasesReceiver).listener.onPurchasesUpdated(
                                    result, null);
                        } else if ((!params.vrPurchaseFlow && params.accountId == null && params.obfuscatedProfileId ==
                                null && params.prorationMode == 0 && !params.hasSkuPackageName ? 0 : 1) != 0 &&
                                !billingClient.extraParamsSupported) {
                            BillingHelper.logWarn("BillingClient", "Current client doesn't support extra params for buy intent.");
                            result = BillingResults.EXTRA_PARAMS_NOT_SUPPORTED;
                            ((PurchasesReceiver) billingClient.broadcastManager.purchasesReceiver).listener.onPurchasesUpdated(
                                    result, null);
                        } else if (skuList.size() <= 1 || billingClient.iabV10Supported) {
                            // Joins the SKU entries, each turned to text with String.valueOf, with
                            // ", " between them. Two items A and B give "A, B"; a single item gets
                            // no separator. The text is used only in log messages.
                            String skuListText = "";
                            for (int i = 0; i < skuList.size(); i++) {
                                String previous = String.valueOf(skuListText);
                                String item = String.valueOf(skuList.get(i));
                                skuListText = StringHelper.concat(
                                        new StringBuilder(previous.length() + item.length()), previous, item);
                                if (i < skuList.size() - 1) {
                                    skuListText = String.valueOf(skuListText).concat(", ");
                                }
                            }
                            BillingHelper.logVerbose("BillingClient",
                                    new StringBuilder(String.valueOf(skuListText).length() + 41 + skuType.length())
                                    .append("Constructing buy intent for ").append(skuListText)
                                    .append(", item type: ").append(skuType).toString());
                            Future future;
                            // Two request shapes are possible. Clients with extra-params support
                            // get a Bundle of extras and a chosen API version; other clients get a
                            // plain BuyIntentCall.
                            if (billingClient.extraParamsSupported) {
                                boolean iabV9Supported = billingClient.iabV9Supported;
                                boolean pendingPurchasesEnabled = billingClient.pendingPurchasesEnabled;
                                String libraryVersion = billingClient.libraryVersion;
                                // Each key is written only when its value is present: non-zero
                                // proration, a non-empty string or a true flag. Absent values
                                // leave their key out of the bundle.
                                Bundle bundle = new Bundle();
                                bundle.putString("playBillingLibraryVersion", libraryVersion);
                                int prorationMode = params.prorationMode;
                                if (prorationMode != 0) {
                                    bundle.putInt("prorationMode", prorationMode);
                                }
                                if (!TextUtils.isEmpty(
                                        params.accountId)) {
                                    bundle.putString("accountId", params.accountId);
                                }
                                if (!TextUtils.isEmpty(
                                        params.obfuscatedProfileId)) {
                                    bundle.putString("obfuscatedProfileId", params.obfuscatedProfileId);
                                }
                                if (params.vrPurchaseFlow) {
                                    bundle.putBoolean("vr", true);
                                }
                                if (!TextUtils.isEmpty(
                                        params.oldSku)) {
                                    bundle.putStringArrayList("skusToReplace",
                                            new ArrayList<String>(Arrays.asList(new String[]{params.oldSku})));
                                }
                                if (!TextUtils.isEmpty(
                                        params.oldSkuPurchaseToken)) {
                                    bundle.putString("oldSkuPurchaseToken", params.oldSkuPurchaseToken);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("oldSkuPurchaseId", null);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("paymentsSessionData", null);
                                }
                                // Pending purchases are enabled only when the client supports v9
                                // and pending purchases were enabled on it.
                                if (iabV9Supported && pendingPurchasesEnabled) {
                                    bundle.putBoolean("enablePendingPurchases", true);
                                }
                                // offerIdTokens, offerIds and offerTypes get one entry per SKU,
                                // even when the entry is empty or 0. This keeps index i in every
                                // list matched to the i-th SKU. detailsTokens gets an entry only
                                // for non-empty tokens, so it can be shorter than the SKU list.
                                ArrayList<String> detailsTokens = new ArrayList<>();
                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                ArrayList<String> offerIds = new ArrayList<>();
                                ArrayList<Integer> offerTypes = new ArrayList<>();
                                int skuCount = skuList.size();
                                boolean hasOfferIdToken = false;
                                boolean hasOfferId = false;
                                boolean hasOfferType = false;
                                for (int i = 0; i < skuCount; i++) {
                                    SkuDetails details = (SkuDetails) skuList.get(
                                            i);
                                    if (!details.parsedJson.optString(
                                            "skuDetailsToken").isEmpty()) {
                                        detailsTokens.add(details.parsedJson.optString(
                                                "skuDetailsToken"));
                                    }
                                    String originalJson = details.originalJson;
                                    String offerIdToken;
                                    // The offer ID token is read by parsing originalJson again
                                    // rather than from parsedJson. A parse failure counts as an
                                    // empty token instead of stopping the launch.
                                    try {
                                        offerIdToken = new JSONObject(
                                                originalJson).optString(
                                                "offer_id_token");
                                    } catch (JSONException e) {
                                        offerIdToken = "";
                                    }
                                    String offerId = details.parsedJson.optString(
                                            "offer_id");
                                    int offerType = details.parsedJson.optInt(
                                            "offer_type");
                                    offerIdTokens.add(offerIdToken);
                                    hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                    offerIds.add(offerId);
                                    hasOfferId |= !TextUtils.isEmpty(offerId);
                                    offerTypes.add(Integer.valueOf(offerType));
                                    hasOfferType |= offerType != 0;
                                }
                                // Each list is sent only when it has something to carry: at least
                                // one details token, a non-empty offer token, a non-empty offer ID
                                // or a non-zero offer type.
                                if (!detailsTokens.isEmpty()) {
                                    bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                                }
                                if (hasOfferIdToken) {
                                    // Offer ID tokens need v10 support. Without it,
                                    // OFFER_ID_TOKEN_NOT_SUPPORTED is reported and the break skips
                                    // the request, going straight to onCompletion.
                                    if (!billingClient.iabV10Supported) {
                                        result = BillingResults.OFFER_ID_TOKEN_NOT_SUPPORTED;
                                        ((PurchasesReceiver) billingClient.broadcastManager.purchasesReceiver).listener.onPurchasesUpdated(
                                                result, null);
                                        break launch;
                                    }
                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                }
                                if (hasOfferId) {
                                    bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                }
                                if (hasOfferType) {
                                    bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                }
                                boolean hasPackageName;
                                // hasPackageName records whether skuPackageName went into the
                                // bundle. The API version choice below depends on it.
                                if (!TextUtils.isEmpty(firstSkuDetails.getPackageName())) {
                                    bundle.putString("skuPackageName", firstSkuDetails.getPackageName());
                                    hasPackageName = true;
                                } else {
                                    hasPackageName = false;
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("accountName", null);
                                }
                                // The first SKU is the main item, and the others are sent by ID in
                                // additionalSkus. For example, three SKUs give two entries, taken
                                // from indexes 1 and 2.
                                if (skuList.size() > 1) {
                                    ArrayList<String> additionalSkus = new ArrayList<>(skuList.size() - 1);
                                    for (int i = 1; i < skuList.size(); i++) {
                                        additionalSkus.add(((SkuDetails) skuList.get(i)).getSku());
                                    }
                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                }
                                // The PROXY_PACKAGE extra comes from the intent of the activity
                                // that launches the flow. If its version cannot be looked up,
                                // "package not found" is stored instead of failing the launch.
                                if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                    String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                    bundle.putString("proxyPackage", proxyPackage);
                                    try {
                                        bundle.putString("proxyPackageVersion", billingClient.applicationContext.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        bundle.putString("proxyPackageVersion", "package not found");
                                    }
                                }
                                // Billing API version requested for the buy intent
                                int apiVersion = billingClient.iabV15Supported && hasPackageName ? 15
                                        : iabV9Supported ? 9 : params.vrPurchaseFlow ? 7 : 6;
                                // Version trace: v15 support plus a package name gives 15;
                                // otherwise v9 support gives 9; otherwise a VR flow gives 7;
                                // anything else gives 6. For example, v15 and v9 supported with no
                                // package name gives 9. The call is submitted with a 5000 ms
                                // timeout.
                                future = billingClient.executeAsync(new BuyIntentExtraParamsCall(billingClient, apiVersion, firstSkuDetails, skuType, params, bundle), 5000L, null);
                            } else {
                                // Picks the BuyIntentCall constructor that takes params only when
                                // an old SKU is set.
                                future = oldSku != null ? billingClient.executeAsync(new BuyIntentCall(billingClient, params, firstSkuDetails), 5000L, null) : billingClient.executeAsync(new BuyIntentCall(billingClient, firstSkuDetails, skuType), 5000L, null);
                            }
                            try {
                                // Blocks the calling thread for up to 5000 ms while waiting for
                                // the buy-intent bundle.
                                Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                int responseCode = BillingHelper.getResponseCode(buyIntentBundle, "BillingClient");
                                BillingHelper.getDebugMessage(buyIntentBundle, "BillingClient");
                                // A non-zero code from the bundle goes through reportResult rather
                                // than straight to the purchases listener. It is also returned as
                                // the result, so onCompletion receives false.
                                if (responseCode != 0) {
                                    StringBuilder message = new StringBuilder(52);
                                    message.append("Unable to buy item, Error response code: ");
                                    message.append(responseCode);
                                    BillingHelper.logWarn("BillingClient", message.toString());
                                    result = new BillingResult();
                                    result.responseCode = responseCode;
                                    billingClient.reportResult(result);
                                } else {
                                    // The PendingIntent from the bundle is handed to
                                    // ProxyBillingActivity, which the given activity starts. OK
                                    // here means only that the purchase screen was started, not
                                    // that a purchase was made.
                                    Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                    intent.putExtra("BUY_INTENT",
                                            (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                    activity.startActivity(intent);
                                    result = BillingResults.OK;
                                }
                            } catch (TimeoutException | CancellationException e) {
                                // A timeout or a cancelled future is logged with the SKU text and
                                // reported as SERVICE_TIMEOUT.
                                StringBuilder timeoutMessage = new StringBuilder(String.valueOf(skuListText).length() + 68);
                                timeoutMessage.append("Time out while launching billing flow: ; for sku: ");
                                timeoutMessage.append(skuListText);
                                timeoutMessage.append("; try to reconnect");
                                BillingHelper.logWarn("BillingClient", timeoutMessage.toString());
                                result = BillingResults.SERVICE_TIMEOUT;
                                ((PurchasesReceiver) billingClient.broadcastManager.purchasesReceiver).listener.onPurchasesUpdated(
                                        result, null);
                            } catch (Exception e) {
                                // Any other failure while getting the bundle is logged and
                                // reported as SERVICE_DISCONNECTED.
                                StringBuilder errorMessage = new StringBuilder(String.valueOf(skuListText).length() + 69);
                                errorMessage.append("Exception while launching billing flow: ; for sku: ");
                                errorMessage.append(skuListText);
                                errorMessage.append("; try to reconnect");
                                BillingHelper.logWarn("BillingClient", errorMessage.toString());
                                result = BillingResults.SERVICE_DISCONNECTED;
                                ((PurchasesReceiver) billingClient.broadcastManager.purchasesReceiver).listener.onPurchasesUpdated(
                                        result, null);
                            }
                        } else {
                            // Reached when there is more than one SKU and the client lacks v10
                            // support.
                            BillingHelper.logWarn("BillingClient", "Current client doesn't support multi-item purchases.");
                            result = BillingResults.MULTI_ITEM_NOT_SUPPORTED;
                            ((PurchasesReceiver) billingClient.broadcastManager.purchasesReceiver).listener.onPurchasesUpdated(
                                    result, null);
                        }
                    }
                }
            }
            // Passes true only when the chosen result has response code 0. On the paths above,
            // that happens only when the buy screen was started.
            onCompletion.invoke(result.responseCode == 0);
        }
    }

    /**
     * Ignores its task argument and takes all inputs from the four stored fields.
     */
    @Override
    public Object then(Task task) {
        ConfigFetchHandler fetchHandler = (ConfigFetchHandler) this.client;
        Task installationIdTask = (Task) this.activity;
        Task authTokenTask = (Task) this.onCompletion;
        Date fetchTime = (Date) this.skuName;
        Objects.requireNonNull(fetchHandler);
        Task resultTask;
        // The installation ID task is checked before the auth token task. The first one that
        // failed decides the error, and its exception is wrapped as the cause.
        if (!installationIdTask.isSuccessful()) {
            resultTask = Tasks.forException(new FirebaseRemoteConfigClientException("Firebase Installations failed to get installation ID for fetch.", installationIdTask.getException()));
        } else if (!authTokenTask.isSuccessful()) {
            resultTask = Tasks.forException(new FirebaseRemoteConfigClientException("Firebase Installations failed to get installation auth token for fetch.", authTokenTask.getException()));
        } else {
            String installationId = (String) installationIdTask.getResult();
            String authToken = ((InstallationTokenResult) authTokenTask.getResult()).getToken();
            try {
                // Runs the backend fetch synchronously inside this continuation, using the ID,
                // token and stored fetch time.
                ConfigFetchHandler.FetchResponse response = fetchHandler.fetchFromBackend(installationId, authToken, fetchTime);
                // A non-zero status is returned as an already completed task, and the fetched
                // configs are not cached.
                if (response.status != 0) {
                    return Tasks.forResult(response);
                }
                // With status 0, the fetched configs are first stored in the cache. Only after
                // that succeeds does Dispatcher, run on the handler's executor with the response,
                // produce the final task.
                resultTask = fetchHandler.fetchedConfigsCache.put(response.fetchedConfigs).onSuccessTask(fetchHandler.executor, new Dispatcher(response));
            } catch (FirebaseRemoteConfigException e) {
                // A fetch failure becomes a failed task rather than being thrown out of then().
                resultTask = Tasks.forException(e);
            }
        }
        return resultTask;
    }
}
}

/*
 * Handles a click on the upgrade dialog's purchase button by branching on UpgradeManager.userType.
 * Types 1 and 2 start a purchase of pu_monthly_01; type 3 records agreement and shows a success
 * snackbar; any other value shows an error toast and dismisses the dialog. The purchase path looks
 * up the product's SKU type in ProductIds.PRODUCTS, then queries its details through the billing
 * client with a BillingLauncher. Its PurchaseCompletion receives false when the client is missing
 * or not ready, or the product is unlisted.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.bus.AppPreferences;
import app.bus.DialogCloseClickListener;
import app.core.BillingLauncher;
import billing.ProductIds;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.material.snackbar.Snackbar;
import com.dravador.musicat.R;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UpgradeClickListener2 implements View.OnClickListener {

    public final UpgradeManager billingManager;
    public final Button button;
    /**
     * Supplies the BillingClient read at click time; that client may be null.
     */
    public final billing.BillingManager billingClient;
    public final Activity activity;
    public final AlertDialog dialog;

    public UpgradeClickListener2(UpgradeManager billingManager, Button button,
                                 billing.BillingManager billingClient, Activity activity,
                                 AlertDialog dialog) {
        this.billingManager = billingManager;
        this.button = button;
        this.billingClient = billingClient;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        UpgradeManager billingManager = this.billingManager;
        Button button = this.button;
        billing.BillingManager billingClient = this.billingClient;
        Activity activity = this.activity;
        AlertDialog dialog = this.dialog;
        // userType returns 2 when a free-premium expiry date is stored, else 3 if premium, else 1.
        int userType = billingManager.userType();
        // Types 1 and 2 skip this block and go to the purchase flow below.
        if (userType != 1 && userType != 2) {
            if (userType != 3) {
                final String string = "Error: billingUserType=" + billingManager.userType();
                Context context1 = button.getContext();
                Toast.makeText(context1, string, Toast.LENGTH_LONG).show();
                dialog.dismiss();
                return;
            }
            // Type 3 sets agreeNewPremiumSubscription and keeps the dialog open under an
            // indefinite snackbar whose dialog_close action gets a DialogCloseClickListener for
            // this dialog.
            AppPreferences preferences = AppPreferences.getInstance();
            preferences.agreeNewPremiumSubscription.setValue(preferences, AppPreferences.properties[4], true);
            final Snackbar snackbar = Snackbar.make(button.getRootView(), R.string.upgrade_success, -2);
            snackbar.setAction(R.string.dialog_close, new DialogCloseClickListener(dialog));
            snackbar.show();
            return;
        }
        // One completion callback, used by each failure exit below and handed to the launcher for
        // the query result.
        PurchaseCompletion onCompletion = new PurchaseCompletion(dialog, button, activity);
        BillingClient client = billingClient.billingClient;
        // A null or not-ready client falls through to the false completion at the end, with no
        // retry.
        if (client != null) {
            if (client.isReady()) {
                // Linear search for the first pair whose first element is pu_monthly_01; candidate
                // stays null when none matches.
                Iterator<Pair<String, String>> iterator = ProductIds.PRODUCTS.iterator();
                Object candidate;
                while (true) {
                    if (!iterator.hasNext()) {
                        candidate = null;
                        break;
                    } else {
                        candidate = iterator.next();
                        if (Intrinsics.areEqual(((Pair) candidate).getFirst(), "pu_monthly_01")) {
                            break;
                        }
                    }
                }
                Pair pair = (Pair) candidate;
                // An unlisted product reports failure through the callback, which disables the
                // button and shows the snackbar.
                if (pair == null) {
                    onCompletion.invoke(Boolean.FALSE);
                    return;
                }
                // The query asks for this single product ID, copied into the ArrayList that
                // setSkusList takes.
                List skuList = CollectionsKt.listOf("pu_monthly_01");
                ArrayList<String> skus = new ArrayList<String>(skuList);
                // The pair's second element becomes the SKU type for the query; a null type throws
                // instead of reporting failure.
                String skuType = (String) pair.getSecond();
                BillingClient currentClient = billingClient.billingClient;
                if (skuType != null) {
                    BillingLauncher listener = new BillingLauncher(billingClient,
                            activity, onCompletion, "pu_monthly_01");
                    // querySkuDetailsAsync returns at once; BillingLauncher gets the details
                    // later, along with the activity, the callback and the product ID.
                    currentClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build(), listener);
                } else {
                    throw new IllegalArgumentException("SKU type must be set");
                }
                return;
            }
        }
        // Reached when the client is null or not ready.
        onCompletion.invoke(Boolean.FALSE);
    }
}

package util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import billing.BillingManager;

/**
 * The positive button (install a music effector) opens the Play Store search; any other button
 * opens the upgrade dialog.
 */
public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public DialogActionClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=equalizer")));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            BillingManager.Companion.getInstance().showUpgradeDialog(activity, false);
        }
    }
}

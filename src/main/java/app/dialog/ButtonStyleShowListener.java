/*
 * Styles and wires the three buttons of the upgrade dialog once it is shown. The neutral and
 * negative buttons turn white. The negative button becomes a cancel button, and when billing is
 * enabled it counts down from 9 through a timer stored on the UpgradeManager. The positive button
 * takes the theme highlight color and an UpgradeClickListener2. The neutral button's enabled state
 * and label depend on the owner's user type and its video ad, and its click goes to
 * UpgradeClickListener.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdProvider;
import app.theme3.ThemeManager;
import billing.BillingManager;
import com.dravador.musicat.R;
import app.bus.AppEnvironment;
import kotlin.jvm.internal.Ref;

import java.util.Timer;

public final class ButtonStyleShowListener
implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final boolean billingEnabled;
    public final UpgradeManager owner;
    public final BillingManager billing;
    public final Activity activity;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Button ids follow DialogInterface: -3 is neutral, -2 negative and -1 positive. getButton
        // returns null for a button the dialog was built without, which is why every button is
        // null-checked.
        Button button = this.dialog.getButton(-3);
        if (button != null) {
            button.setTextColor(-1);
        }
        if ((button = this.dialog.getButton(-2)) != null) {
            AlertDialog alertDialog = this.dialog;
            boolean bl = this.billingEnabled;
            UpgradeManager upgradeDialog = this.owner;
            button.setTextColor(-1);
            button.setText(AppEnvironment.getInstance().getString2(R.string.dialog_cancel));
            if (bl) {
                // The cancel button stays disabled while a countdown runs.
                Ref.IntRef countdown = new Ref.IntRef();
                AppEnvironment.getInstance();
                countdown.element = 9;
                button.setEnabled(false);
                button.setText("-" + countdown.element);
                // Any timer left from an earlier show is stopped before owner.timer is replaced,
                // so only one countdown ticks. DelayedUpdateTask first runs after 1000 ms and then
                // every second, and it shares this IntRef, button and dialog.
                upgradeDialog.stopTimer();
                (upgradeDialog.timer = new Timer(false)).schedule(new DelayedUpdateTask(button, countdown, upgradeDialog, alertDialog), 1000L, 1000L);
            }
        }
        if ((button = this.dialog.getButton(-1)) != null) {
            button.setTextColor(ThemeManager.highlightColor);
        }
        if ((button = this.dialog.getButton(-1)) != null) {
            button.setOnClickListener(new UpgradeClickListener2(this.owner, button, this.billing, this.activity, this.dialog));
        }
        if ((button = this.dialog.getButton(-3)) != null) {
            // For any user type other than 3, the neutral button starts disabled and its label
            // follows the video ad state. For type 3 its enabled state and label are left as
            // built, and only the click listener is set.
            if (this.owner.userType() != 3) {
                button.setEnabled(false);
                AdProvider adProvider = this.owner.billingStatus.videoAd;
                boolean bl2 = adProvider != null && adProvider.isLoading();
                if (!bl2) {
                    AdProvider adProvider2 = this.owner.billingStatus.videoAd;
                    if (adProvider2 != null && adProvider2.isLoading()) {
                        button.setEnabled(true);
                        button.setText(R.string.upgrade_free);
                    } else {
                        // While no ad is ready, the label says the ad is loading and the owner's
                        // VideoAd is asked to load, with FreeButtonEnabler holding this dialog as
                        // the callback.
                        button.setText(R.string.upgrade_free_ad_loading);
                        this.owner.billingStatus.load(this.activity, new FreeButtonEnabler(this.dialog));
                    }
                }
            }
            button.setOnClickListener(new UpgradeClickListener(this.owner, this.activity, this.dialog));
        }
    }

    public ButtonStyleShowListener(AlertDialog alertDialog, boolean bl, UpgradeManager upgradeDialog, BillingManager billingManager, Activity activity) {
        this.dialog = alertDialog;
        this.billingEnabled = bl;
        this.owner = upgradeDialog;
        this.billing = billingManager;
        this.activity = activity;
    }
}

/*
 * Builds and shows the upgrade dialog for a BillingManager on the given activity. It does nothing
 * if the activity is finishing or the manager's UpgradeManager already marks a dialog as showing.
 * The message and button labels depend on state.userType(). The buttons' styling and actions are
 * left to ButtonStyleShowListener and ModeClickListener. DismissListener receives the same state
 * object when the dialog closes.
 */
package billing;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.bus.AppPreferences;
import app.bus.RemoteConfigManager;
import app.dialog.ButtonStyleShowListener;
import app.dialog.DismissListener;
import app.dialog.EmptyClickListener;
import app.dialog.ModeClickListener;
import app.dialog.UpgradeManager;
import app.theme3.ThemeManager;
import com.dravador.musicat.R;
import app.bus.AppEnvironment;

/**
 * DelayedTask's upgrade-dialog job (kind 0), moved here unchanged so that billing doesn't depend on
 * the lyrics panel: shows the upgrade dialog of a BillingManager.
 */
public final class UpgradeDialogTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;
    public final boolean flag;

    public UpgradeDialogTask(BillingManager manager, Activity activity, boolean showDialog) {
        kind = 0;
        this.target = manager;
        this.extra = activity;
        this.flag = showDialog;
    }

    @Override
    public final void run() {
                BillingManager $this$run = (BillingManager) target;
                Activity activity = (Activity) extra;
                boolean showDialog = flag;
                UpgradeManager state = $this$run.state;
                if (!activity.isFinishing() && !state.isShowing) {
                    // These are the default button labels; only type 3 replaces them.
                    String purchaseText = AppEnvironment.getInstance().getString2(R.string.upgrade_purchase);
                    String freeText = AppEnvironment.getInstance().getString2(R.string.upgrade_free);
                    StringBuilder builder = new StringBuilder();
                    // Type 1 shows the premium text. Type 2 adds a blank line and the free premium
                    // expiry date. Type 3 shows the old-premium text with the remote old product
                    // name and relabels both buttons as agree and download old product. Any other
                    // type leaves the message empty and keeps the default labels.
                    int upgradeType = state.userType();
                    if (upgradeType != 1) {
                        if (upgradeType != 2) {
                            if (upgradeType == 3) {
                                String oldProduct = RemoteConfigManager.Companion.getInstance().getOldProductName();
                                builder.append(AppEnvironment.getInstance().getFormattedString(R.string.upgrade_old_premium_desc, oldProduct));
                                purchaseText = AppEnvironment.getInstance().getString2(R.string.upgrade_agree);
                                freeText = AppEnvironment.getInstance().getString2(R.string.upgrade_download_old_product);
                            }
                        } else {
                            builder.append(AppEnvironment.getInstance().getString2(R.string.upgrade_premium_desc));
                            builder.append("\n\n");
                            builder.append(AppEnvironment.getInstance().getFormattedString(R.string.upgrade_free_premium_exp_date,
                                    AppPreferences.getInstance().getExpDateFreePremium()));
                        }
                    } else {
                        builder.append(AppEnvironment.getInstance().getString2(R.string.upgrade_premium_desc));
                    }
                    Drawable drawable = AppCompatResources.getDrawable(activity, R.drawable.ic_upgrade_24dp);
                    int accentColor = ThemeManager.getAccentColor();
                    // mutate gives this drawable its own state, so tinting it with the accent
                    // color does not tint other users of the same icon resource.
                    drawable.mutate().setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity, R.style.UpgradeDialogTheme);
                    dialogBuilder.setIcon(drawable);
                    dialogBuilder.setTitle(R.string.upgrade_dialog_title);
                    String message = builder.toString();
                    dialogBuilder.setMessage(message);
                    dialogBuilder.setNegativeButton(R.string.dialog_cancel, EmptyClickListener.INSTANCE);
                    AppPreferences prefs = AppPreferences.getInstance();
                    // Purchase buttons only for users without premium or with free premium
                    if (!prefs.isPremium() || prefs.hasFreePremiumExpDate()) {
                        dialogBuilder.setNeutralButton(freeText, ModeClickListener.SECONDARY);
                        dialogBuilder.setPositiveButton(purchaseText, ModeClickListener.PRIMARY);
                    }
                    AlertDialog dialog = dialogBuilder.create();
                    // Neither a touch outside nor the back key closes the dialog, so it ends only
                    // through one of its buttons.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setOnDismissListener(new DismissListener(state));
                    // showDialog is only passed on to the show listener; this method does not read
                    // it anywhere else.
                    dialog.setOnShowListener(new ButtonStyleShowListener(dialog, showDialog, state, $this$run, activity));
                    // isShowing is set right after show, so a later run while this dialog is up
                    // stops at the first check.
                    if (!activity.isFinishing() && !state.isShowing) {
                        dialog.show();
                        state.isShowing = true;
                    }
                }
    }
}

/*
 * Runs when a dialog is dismissed, with behavior chosen by kind. Kind 1 re-enables a view. Kind 0
 * tears down an UpgradeManager: it stops the countdown timer, clears isShowing, drops pending
 * handler callbacks, then destroys any video ad and nulls it, so a later show has to load a new
 * one.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

import app.ads.AdProvider;
import app.ads.VideoAd;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            default: {
                Object object = this.target;
                ((View) object).setEnabled(true);
                return;
            }
            case 0:
        }
        UpgradeManager upgradeDialog = (UpgradeManager) this.target;
        upgradeDialog.stopTimer();
        upgradeDialog.isShowing = false;
        VideoAd videoAd = upgradeDialog.billingStatus;
        // Removing all callbacks with a null token keeps posted ad work from running after the
        // dialog is gone.
        videoAd.handler.removeCallbacksAndMessages(null);
        AdProvider adProvider = videoAd.videoAd;
        if (adProvider != null) {
            adProvider.destroy();
        }
        videoAd.videoAd = null;
    }

    public DismissListener(UpgradeManager upgradeDialog) {
        this.kind = 0;
        this.target = upgradeDialog;
    }

    public DismissListener(View view) {
        this.kind = 1;
        this.target = view;
    }
}

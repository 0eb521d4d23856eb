/*
 * Handles clicks on the upgrade dialog's neutral button. When the owner's user type is 3, it opens
 * the remote-config value url_old_product_apk, read through parseQuotedValue, in an ACTION_VIEW
 * intent. Otherwise it shows the owner's video ad through showInterstitial with a
 * RewardAdDialogAction, but only if an ad exists, reports isLoading, and the ad_enable_video flag
 * is on.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdProvider;
import app.ads.VideoAd;
import app.bus.RemoteConfigManager;

public final class UpgradeClickListener implements View.OnClickListener {
    public final UpgradeManager owner;
    public final Activity activity;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        UpgradeManager upgradeDialog = this.owner;
        Activity activity = this.activity;
        AlertDialog alertDialog = this.dialog;
        if (upgradeDialog.userType() == 3) {
            RemoteConfigManager.Companion companion = RemoteConfigManager.Companion;
            String url = RemoteConfigManager.Companion.parseQuotedValue(companion, companion.getInstance().getRemoteConfig().getString("url_old_product_apk"));
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } else {
            VideoAd videoAd = upgradeDialog.billingStatus;
            RewardAdDialogAction rewardAdDialogAction = new RewardAdDialogAction(activity);
            AdProvider adProvider = videoAd.videoAd;
            if (adProvider != null && adProvider.isLoading() && RemoteConfigManager.Companion.getInstance().getRemoteConfig().getBoolean("ad_enable_video")) {
                // The ad field is read again after the checks, and showInterstitial runs only on a
                // non-null provider.
                AdProvider adProvider2 = videoAd.videoAd;
                if (adProvider2 != null) {
                    adProvider2.showInterstitial(activity, rewardAdDialogAction);
                }
            }
        }
        // Dismissal happens on both paths, even when no ad was shown, so a press always closes the
        // dialog.
        alertDialog.dismiss();
    }

    public UpgradeClickListener(UpgradeManager upgradeDialog, Activity activity, AlertDialog alertDialog) {
        this.owner = upgradeDialog;
        this.activity = activity;
        this.dialog = alertDialog;
    }
}

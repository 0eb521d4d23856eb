// Stand-in for AdMob's RewardedAdCallback.
package com.google.android.gms.ads.rewarded;

/**
 * Unlike AdMob's RewardedAdCallback, this stub has no opened or failed-to-show callbacks.
 */
public abstract class RewardedAdCallback {
    public void onRewardedAdClosed() {}

    public abstract void onUserEarnedReward(RewardItem item);
}

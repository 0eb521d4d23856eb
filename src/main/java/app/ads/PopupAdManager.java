/*
 * Chooses and swaps the popup ad, but only when the remote config flag "ad_enable_popup" is true.
 * loadPopup picks a weighted AdUnit from popups and wraps it in CaulyNativeAd when its network is
 * "cauly", or in AdMobNativeAd for any other network. It then destroys the ad it replaced and
 * gives the new ad a listener. failCount counts failures since the last success: each failure or
 * thrown exception adds one, and a success resets it to zero.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.bus.RemoteConfigManager;
import app.music.CrashLogger;

public final class PopupAdManager extends WeightedAdSource {
    public BaseAd currentAd;
    public int failCount;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final void loadPopup(final Activity activity) {
        if (!RemoteConfigManager.Companion.getInstance().getRemoteConfig().getBoolean("ad_enable_popup")) {
            return;
        }
        try {
            // picks one ad unit from the popup list
            AdUnit adUnit = WeightedAdSource.pickAd$default(this, popups, 0, 2, null);
            String network = adUnit.network;
            String id = adUnit.unitId;
            // The match is exact and case sensitive, so "Cauly" or a null network ends up in
            // AdMobNativeAd.
            BaseAd nextAd = "cauly".equals(network) ? new CaulyNativeAd(network, id) : new AdMobNativeAd(network, id);
            // currentAd is reassigned before the old ad is destroyed, so the field never points at
            // an ad that has been torn down.
            BaseAd destroyedAd = currentAd;
            currentAd = nextAd;
            if (destroyedAd != null) {
                destroyedAd.destroy();
            }
            BaseAd currentAd = PopupAdManager.this.currentAd;
            if (currentAd != null) {
                currentAd.hideVideoStatus(activity, new AdListener2() {
                    @Override
                    public void onFailed(String name) {
                        failCount++;
                        popups.size();
                        CrashLogger.INSTANCE.logDebug(AdSdkTag.TAG, "loadPopup: failed - " + name);
                    }
                    @Override
                    public void onLoaded(String name) {
                        failCount = 0;
                        CrashLogger.INSTANCE.logDebug(AdSdkTag.TAG, "loadPopup: ok - " + name);
                    }
                });
            }
        }
        catch (Throwable t) {
            // Any exception during selection or setup counts as one failure, the same as a load
            // failure.
            failCount++;
            popups.size();
            Log.d(AdSdkTag.TAG, "loadFullpage: ", t);
        }
    }
}

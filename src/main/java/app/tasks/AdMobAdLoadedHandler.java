package app.tasks;

import android.app.Activity;

import app.ads.AdMobNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Keeps the loaded native ad on its popup; an ad that arrives after the activity ends is dropped. */
public final class AdMobAdLoadedHandler implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final AdMobNativeAd owner;
    public final Activity activity;

    public AdMobAdLoadedHandler(AdMobNativeAd owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        if (activity.isFinishing()) {
            ad.destroy();
            return;
        }
        if (owner.nativeAd != null) owner.nativeAd.destroy();
        owner.nativeAd = ad;
    }
}

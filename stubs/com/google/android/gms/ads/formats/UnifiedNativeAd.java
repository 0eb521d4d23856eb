// Stand-in for AdMob's UnifiedNativeAd: a blank native ad.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public void destroy() {}

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}

// Stand-in for the Cauly SDK's CaulyNativeAdViewListener.
package com.fsn.cauly;

public interface CaulyNativeAdViewListener {
    void onReceiveNativeAd(CaulyNativeAdView adView, boolean success);
    void onFailedToReceiveNativeAd(CaulyNativeAdView adView, int errorCode, String errorMsg);
}

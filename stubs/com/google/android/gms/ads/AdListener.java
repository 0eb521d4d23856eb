// Stand-in for AdMob's AdListener (play-services-ads is not served).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(int code) {}
    public void onAdLeftApplication() {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
    public void onAdClicked() {}
}

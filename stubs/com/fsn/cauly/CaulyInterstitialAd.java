// Stand-in for the Cauly SDK's interstitial: a request loads a blank ad with no network.
package com.fsn.cauly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class CaulyInterstitialAd {
    private CaulyInterstitialAdListener listener;
    private boolean loaded;

    public void setInterstialAdListener(CaulyInterstitialAdListener l) {
        listener = l;
    }

    public void setAdInfo(CaulyAdInfo info) {}

    public void requestInterstitialAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onReceiveInterstitialAd(this, true);
        });
    }

    public boolean canShow() {
        return loaded;
    }

    /**
     * Nothing is displayed; unlike the SDK, the closed callback fires at once, inside show.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) listener.onClosedInterstitialAd(this);
    }

    public void cancel() {
        loaded = false;
    }
}

// Stand-in for AdMob's InterstitialAd: loads a blank ad with no network; show() opens and closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdListener(AdListener l) {
        listener = l;
    }

    private String adUnitId;

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Nothing is shown; opened and closed fire back to back inside show, unlike AdMob.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        AdListener l = listener;
        if (l != null) {
            l.onAdOpened();
            l.onAdClosed();
        }
    }
}

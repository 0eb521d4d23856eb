/*
 * Forwards Cauly interstitial load events to an AdListener2 under the owner's network name, and
 * finishes the owner when the ad closes.
 */
package app.ads;

import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;

public final class CaulyInterstitialListener implements CaulyInterstitialAdListener {

    public final AdListener2 listener;
    public final CaulyAd owner;

    public CaulyInterstitialListener(AdListener2 listener, CaulyAd owner) {
        this.listener = listener;
        this.owner = owner;
    }

    /**
     * Non-chargeable ads are reported as failures, and a null listener drops all load results.
     */
    public void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeableAd) {
        if (listener != null) {
            if (isChargeableAd) {
                listener.onLoaded(owner.name);
            } else {
                listener.onFailed(owner.name);
            }
        }
    }

    public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int i, String str) {
        if (listener != null) listener.onFailed(owner.name);
    }

    public void onLeaveInterstitialAd(CaulyInterstitialAd ad) {
    }

    /**
     * Runs the close callback stored by showFullpage, then destroys the owner so that the next
     * loadInterstitial builds a new SDK object.
     */
    public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
        owner.onAdLoadOk.invoke();
        owner.destroy();
    }
}

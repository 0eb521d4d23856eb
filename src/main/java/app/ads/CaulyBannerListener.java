/*
 * Forwards Cauly banner events to an AdListener2, naming the owning CaulyAd's network in each
 * call; landing-screen events are ignored.
 */
package app.ads;

import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;

public final class CaulyBannerListener implements CaulyAdViewListener {

    public final AdListener2 listener;
    public final CaulyAd owner;

    public CaulyBannerListener(AdListener2 listener, CaulyAd owner) {
        this.listener = listener;
        this.owner = owner;
    }
    /**
     * An ad that arrives but is not chargeable is reported as a failure. When listener is null,
     * every result is dropped.
     */
    public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
        if (listener != null) {
            if (isChargeableAd) {
                listener.onLoaded(owner.name);
            } else {
                listener.onFailed(owner.name);
            }
        }
    }

    public void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg) {
        if (listener != null) listener.onFailed(owner.name);
    }

    public void onShowLandingScreen(CaulyAdView adView) {
    }

    public void onCloseLandingScreen(CaulyAdView adView) {
    }

}

/*
 * Adapts the Cauly SDK to AdProvider through a banner view and an interstitial. The banner view is
 * created once per instance and given fresh ad info on each call. The interstitial is requested by
 * loadInterstitial and displayed by showFullpage. The close callback passed to showFullpage is
 * parked in onAdLoadOk; CaulyInterstitialListener runs it when the ad closes and then calls
 * destroy. destroy nulls both SDK objects, so the next call creates new ones.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyInterstitialAd;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CaulyAd implements AdProvider {

    public CaulyAdView bannerAdView;
    public CaulyInterstitialAd interstitialAd;

    public final String name;
    public final String adId;
    /**
     * Runs when the interstitial closes; it is DefaultCallback until showFullpage replaces it.
     */
    public Function0<Unit> onAdLoadOk;

    public CaulyAd(String name, String adId) {
        this.name = name;
        this.adId = adId;
        this.onAdLoadOk = DefaultCallback.INSTANCE;
    }

    /**
     * Only the first call creates the view, attaches the listener and adds the view to container.
     * Later calls ignore container and only set new ad info on the existing view.
     */
    public void showBanner(Context context, ViewGroup container, AdListener2 listener) {
        CaulyAdInfo adInfo = new CaulyAdInfoBuilder(adId).effect("FadeIn").build();
        if (bannerAdView == null) {
            CaulyAdView adView = new CaulyAdView(context);
            adView.setGravity(Gravity.CENTER);
            adView.setAdInfo(adInfo);
            // CaulyAdViewListener implement
            adView.setAdViewListener(new CaulyBannerListener(listener, this));
            container.addView(adView);
            bannerAdView = adView;
        }
        CaulyAdView caulyAdView = bannerAdView;
        if (caulyAdView != null) {
            caulyAdView.setAdInfo(adInfo);
        }
    }

    /**
     * A new SDK object is made only when none exists. Every call then sets the ad info and
     * requests an ad for the activity, and results reach listener through
     * CaulyInterstitialListener.
     */
    public void loadInterstitial(Activity activity, AdListener2 listener) {
        if (interstitialAd == null) {
            CaulyInterstitialAd adView = new CaulyInterstitialAd();
            // CaulyInterstitialAdListener implement
            adView.setInterstialAdListener(new CaulyInterstitialListener(listener, this));
            CaulyInterstitialAd oldAd = this.interstitialAd;
            this.interstitialAd = adView;

            if(oldAd != null) {
                oldAd.setInterstialAdListener(null);
            }

            if (oldAd != null) {
                oldAd.cancel();
            }
        }

        CaulyAdInfo adInfo = new CaulyAdInfoBuilder(adId).build();
        CaulyInterstitialAd ad = interstitialAd;
        if (ad != null) {
            ad.setAdInfo(adInfo);
        }

        ad = interstitialAd;
        if (ad != null) {
            ad.requestInterstitialAd(activity);
        }
    }
    public boolean isReady() {
        CaulyInterstitialAd ad = interstitialAd;
        return (ad != null) && ad.canShow();
    }

    @Override
    public void destroy() {
        // Listeners are detached before destroy and cancel, so no late SDK callback reaches the
        // old AdListener2.
        if (bannerAdView != null) {
            bannerAdView.setAdViewListener(null);
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        this.bannerAdView = null;

        if (interstitialAd != null) {
            interstitialAd.setInterstialAdListener(null);
        }
        if (interstitialAd != null) {
            interstitialAd.cancel();
        }
        this.interstitialAd = null;
    }

    public void pause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
    }

    public void resume() {
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    @Override
    public boolean isLoading() {
        // Always false, so VideoAd's isLoading check never blocks on this provider.
        return false;
    }

    @Override
    public void requestInterstitial(Activity activity, AdListener2 listener) {

    }

    @Override
    public boolean showFullpage(Activity activity, Function0<Unit> onClosed) {
        // The callback is stored before show, so the close listener finds it when the ad closes.
        if (!isReady()) return false;
        this.onAdLoadOk = onClosed;
        interstitialAd.show();
        return true;
    }

    @Override
    public boolean showInterstitial(Activity activity, Function0<Unit> onClosed) {
        return false;
    }
}

/*
 * Shows a Cauly native ad inside binding().adContainer. loadAd tears down any earlier ad view and
 * builds ad info that maps the popup layout's image, title, subtitle, description and icon views,
 * then requests an ad. The view listener sets the inherited loaded flag, reports to listener by
 * name, and on success attaches the view to the container. adView and container are kept so that
 * destroy and the next loadAd can remove the view from the same parent.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.music.CrashLogger;
import app.tasks.DispatchRunnable;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.CaulyNativeAdView;
import com.fsn.cauly.CaulyNativeAdViewListener;

public final class CaulyNativeAd extends BaseAd {
    public CaulyNativeAdView adView;
    public ViewGroup container;

    public CaulyNativeAd(String name, String id) {
        super(name, id);
    }

    @Override
    public void destroy() {
        // The ad view is destroyed before it is detached, and both fields are then cleared, so a
        // repeated call does nothing.
        super.destroy();
        if (adView != null) adView.destroy();
        if (container != null) container.removeView(adView);
        adView = null;
        container = null;
    }

    @Override
    public void hideVideoStatus(Activity activity, AdListener2 l) {
        // Runs the base handling with the same listener before setting the video status view to
        // GONE.
        super.hideVideoStatus(activity, l);
        TextView videoStatus = binding().videoStatus;
        videoStatus.setVisibility(View.GONE);
    }

    @Override
    public void loadAd(final Activity activity) {
        if (activity.isFinishing()) return;
        // The old view is destroyed and removed from its recorded parent before the container is
        // emptied and re-recorded, so a stale ad never stays attached.
        if (adView != null) {
            adView.destroy();
            if (container != null) container.removeView(adView);
        }
        binding().adContainer.removeAllViews();
        container = binding().adContainer;
        // The sponsor label is hidden, and the "720x480" ratio gives a 3:2 main image.
        CaulyAdInfo adInfo = new CaulyNativeAdInfoBuilder(unitId).sponsorVisible(false)
                .layoutID(com.dravador.musicat.R.layout.ad_popup_cauly).mainImageID(com.dravador.musicat.R.id.main_image)
                .titleID(com.dravador.musicat.R.id.title).subtitleID(com.dravador.musicat.R.id.subtitle)
                .textID(com.dravador.musicat.R.id.description).iconImageID(com.dravador.musicat.R.id.icon)
                .adRatio("720x480").build();
        adView = new CaulyNativeAdView(activity);
        adView.setAdInfo(adInfo);
        if (adView != null) {
            adView.setAdViewListener(new CaulyNativeAdViewListener() {
                @Override
                public void onFailedToReceiveNativeAd(CaulyNativeAdView abstractAdView, int i, String s) {
                    CrashLogger.INSTANCE.logDebug(AdLogTag.TAG, "failed loading cauly: " + s);
                    loaded = false;
                    if (listener != null) listener.onFailed(name);
                }

                @Override
                public void onReceiveNativeAd(CaulyNativeAdView abstractAdView, boolean success) {
                    if (!success) {
                        // A callback with success false goes down the failure path with code -1
                        // and a null message, so the log reads "failed loading cauly: null".
                        onFailedToReceiveNativeAd(abstractAdView, -1, null);
                    } else {
                        CrashLogger.INSTANCE.logDebug(AdLogTag.TAG, "ok loading cauly");
                        loaded = true;
                        if (listener != null) listener.onLoaded(name);
                        // Attaches the ad view to the container saved by loadAd, then 300 ms later
                        // posts DispatchRunnable on the scroll view.
                        abstractAdView.attachToView(container);
                        binding().scrollView.postDelayed(new DispatchRunnable(CaulyNativeAd.this), 300L);
                    }
                }
            });
        }
        if (adView != null) adView.request();
    }
}

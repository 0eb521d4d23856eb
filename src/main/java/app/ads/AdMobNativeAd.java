/*
 * Loads a Google Mobile Ads unified native ad into the popup layout reached through binding().
 * loadAd builds an AdLoader for unitId with video set to start muted, and hands the loaded ad to
 * AdMobAdLoadedHandler. It reports the outcome through the inherited loaded flag and through
 * listener, by name. destroy releases the held native ad and clears the field, so a second destroy
 * does nothing.
 */
package app.ads;

import android.app.Activity;

import app.tasks.AdMobAdLoadedHandler;
import app.ads.scroll.ScrollRunnable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdMobNativeAd extends BaseAd {
    public UnifiedNativeAd nativeAd;

    public AdMobNativeAd(String name, String id) {
        super(name, id);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeAd != null) nativeAd.destroy();
        nativeAd = null;
    }

    @Override
    public void loadAd(final Activity activity) {
        // Returns before any loader work when the activity is finishing, so no listener callback
        // fires for that call.
        if (activity.isFinishing()) return;
        AdLoader.Builder builder = new AdLoader.Builder(activity, unitId);
        builder.forUnifiedNativeAd(new AdMobAdLoadedHandler(this, activity));
        VideoOptions options = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(options).build());
        AdLoader loader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loaded = false;
                if (listener != null) listener.onFailed(name);
            }

            @Override
            public void onAdLoaded() {
                // The flag is set before the listener hears of it, so a listener that checks
                // loaded sees true.
                loaded = true;
                if (listener != null) listener.onLoaded(name);
                // Posting queues ScrollRunnable on the UI thread to run after the current message,
                // not inside this callback.
                binding().scrollView.post(new ScrollRunnable(AdMobNativeAd.this));
            }
        }).build();
        // Anything thrown by the load request is caught and dropped, and the status text below is
        // still cleared.
        try {
            loader.loadAd(new AdRequest.Builder().build());
        }
        catch (Throwable t) {
            // logging path that is switched off by an empty tag
            if ("".length() > 0 && "".length() > 0) {
                t.getMessage();
            }
        }
        binding().videoStatus.setText("");
    }
}

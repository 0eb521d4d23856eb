/*
 * Runs one bottom banner slot. show attaches an empty FrameLayout to the caller's container, and
 * showBanner then builds a provider for the chosen ad unit and asks it to fill that frame. The
 * provider's listener reports back: on success the container becomes visible, and on failure it is
 * hidden and a delayed retry is posted. show must run before showBanner, because showBanner does
 * nothing while frameLayout is null. Retries share one main-thread handler, and destroy cancels
 * them and releases the provider.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import app.bus.RemoteConfigManager;
import app.music.CrashLogger;
import app.tasks.BannerRetryRunnable;

/**
 * The banners list and pickAd, used by load and scheduleRetry, are inherited from
 * WeightedAdSource.
 */
public final class BannerAd extends WeightedAdSource {
    /**
     * Holds at most one pending retry, because scheduleRetry clears it before posting.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ViewGroup container;
    public AdProvider bannerView;
    public FrameLayout frameLayout;
    public boolean loaded;
    /**
     * Failures since the last successful load; onLoaded resets it to zero.
     */
    public int retryCount;

    public void destroy() {
        // Drops any pending retry so that it cannot start another banner load after teardown.
        this.handler.removeCallbacksAndMessages(null);

        if (this.frameLayout != null) {
            View view = this.container;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            this.frameLayout = null;
        }
        this.container = null;

        AdProvider ads = bannerView;
        if (ads != null) {
            ads.destroy();
            bannerView = null;
        }
    }

    public final void show(Activity activity, ViewGroup adLayout) {
        if (adLayout == null) return;

        // Banners stay off unless the remote flag ad_enable_banner is true.
        if (!RemoteConfigManager.Companion.getInstance().getRemoteConfig().getBoolean("ad_enable_banner")) {
            return;
        }

        this.container = adLayout;
        this.frameLayout = new FrameLayout(activity);

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Stays 0 if the conversion throws, which gives a frame of zero height.
        int height = 0;
        try {
            // 56 dp converted to pixels; at a display density of 2.0 this is 112.
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, displayMetrics);
        } catch (Throwable ignored) {
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            height,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
        );

        assert frameLayout != null;
        // ARGB zero, a fully transparent background.
        frameLayout.setBackgroundColor(0x00000000);
        assert container != null;
        container.addView(frameLayout, lp);
    }


    /**
     * Builds a provider for the unit that pickAd returns for this slot: CaulyAd when its network
     * is "cauly", AdmobAdController for any other network. The new provider is installed first,
     * then the frame is emptied and the old provider is destroyed, so the next showBanner adds its
     * view to a clean frame.
     */
    public void load(int slot) {

        AdUnit ad = pickAd(banners, slot);

        String name = ad.network;
        final String aid = ad.unitId;

        AdProvider newAds;

        if ("cauly".equals(name)) {
            newAds = new CaulyAd(name, aid);
        } else {
            newAds = new AdmobAdController(name, aid);
        }

        AdProvider oldAds = bannerView;
        bannerView = newAds;

        if (frameLayout != null) {
            frameLayout.removeAllViews();
        }

        if (oldAds != null) {
            oldAds.destroy();
        }
    }

    public final void scheduleRetry(Activity activity) {
        // The counter is bumped before the check. With 3 banner units, calls 1 to 6 post a retry,
        // and the seventh and later calls return without posting.
        if (++retryCount > banners.size() * 2) return;
        handler.removeCallbacksAndMessages(null);
        // Waits 20 s; the runnable is given this banner and the activity.
        handler.postDelayed(new BannerRetryRunnable(this, activity), 20000L);

    }

    public final void showBanner(final Activity activity, int slot) {
        // Without a prior show() there is no frame to put the ad in.
        if (this.frameLayout == null) {
            return;
        }


        if (!RemoteConfigManager.Companion.getInstance().getRemoteConfig().getBoolean("ad_enable_banner")) {
            return;
        }

        try {
            load(slot);

            AdProvider banner = bannerView;
            assert banner != null;
            assert frameLayout != null;
            banner.showBanner(activity, frameLayout, new AdListener2() {
                @Override
                public void onLoaded(String networkName) {
                    // Success restores the full retry budget and reveals a container that an
                    // earlier failure hid.
                    loaded = true;
                    retryCount = 0;
                    if (container != null) container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailed(String networkName) {
                    // A failed load hides the empty slot and counts toward the retry cap.
                    loaded = false;
                    if (container != null) container.setVisibility(View.GONE);
                    scheduleRetry(activity);
                }
            });

        } catch (Throwable tr) {
            // An exception while building or showing the banner also counts as a failed attempt.
            scheduleRetry(activity);
            CrashLogger.INSTANCE.logError(BannerAdTag.TAG, "showBanner: ", tr);
        }
    }
}

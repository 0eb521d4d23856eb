package app.tasks;

import android.app.Activity;

import app.ads.BannerAd;

/** Retries a failed banner load, drawing the unit again by weight. */
public final class BannerRetryRunnable implements Runnable {
    public final BannerAd banner;
    public final Activity activity;

    public BannerRetryRunnable(BannerAd banner, Activity activity) {
        this.banner = banner;
        this.activity = activity;
    }

    @Override
    public void run() {
        banner.showBanner(activity, -1);
    }
}

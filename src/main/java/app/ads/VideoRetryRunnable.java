package app.ads;

import android.app.Activity;

/** Retries a failed video load with the callback of the last load. */
public final class VideoRetryRunnable implements Runnable {
    public final VideoAd videoAd;
    public final Activity activity;

    public VideoRetryRunnable(VideoAd videoAd, Activity activity) {
        this.videoAd = videoAd;
        this.activity = activity;
    }

    @Override
    public void run() {
        videoAd.load(activity, videoAd.onAdLoadOk);
    }
}

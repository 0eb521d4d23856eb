/*
 * Loads one full-screen video ad at a time. load checks the remote flag and any request in flight,
 * destroys the current provider, builds a new one for the unit picked from videos, and requests an
 * ad from it. On success the caller's callback runs and the retry count resets. A failure or an
 * exception goes through scheduleRetry, which clears the loading flag and posts a retry on the
 * main-thread handler, up to twice the number of video units.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import app.bus.RemoteConfigManager;
import app.music.CrashLogger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class VideoAd extends WeightedAdSource {
    public AdProvider videoAd;
    /**
     * True while one request is outstanding; a second load call during that time returns at once.
     */
    public boolean loading;
    public Function0<Unit> onAdLoadOk = DefaultOnAdLoadOk.INSTANCE;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int retryCount = 0;

    public final void load(Activity activity, Function0<Unit> lambda) {
        // Video loading stays off unless the remote flag ad_enable_video is true.
        if (!RemoteConfigManager.Companion.getInstance().getRemoteConfig().getBoolean("ad_enable_video")) {
            return;
        }
        if (loading) {
            return;
        }
        AdProvider videoAd = this.videoAd;
        if (videoAd != null ? videoAd.isLoading() : false) {
            return;
        }
        this.loading = true;
        this.onAdLoadOk = lambda;

        try {
            // Cancels any queued retry so it cannot overlap this fresh attempt.
            handler.removeCallbacksAndMessages(null);

            AdProvider videoAds = this.videoAd;
            if (videoAds != null) {
                videoAds.destroy();
            }
            this.videoAd = null;

            AdUnit ad = pickAd(videos, 0);

            String name = ad.network;
            String aid = ad.unitId;

            AdProvider newAd;
            if ("cauly".equals(name)) {
                newAd = new CaulyAd(name, aid);
            } else {
                newAd = new AdmobAdController(name, aid);
            }
            AdProvider oldAd = this.videoAd;
            if (oldAd != null) {
                oldAd.destroy();
            }
            this.videoAd = newAd;

            newAd.requestInterstitial(activity, new AdListener2() {
                @Override
                public void onLoaded(String networkName) {
                    // Runs the callback stored by the load that started this request, then frees
                    // the slot for another load.
                    onAdLoadOk.invoke();
                    loading = false;
                    retryCount = 0;
                    CrashLogger.INSTANCE.logDebug(VideoAdTag.TAG, "loadVideo: ok - " + networkName);
                }

                @Override
                public void onFailed(String networkName) {
                    scheduleRetry(activity);
                    CrashLogger.INSTANCE.logDebug(VideoAdTag.TAG, "loadVideo: failed - " + networkName);
                }
            });

        } catch (Throwable tr) {
            scheduleRetry(activity);
            Log.d(VideoAdTag.TAG, "loadVideo: ", tr);
        }
    }

    public final void scheduleRetry(Activity activity) {
        // Cleared first so that a later load can start even after the retry cap is reached.
        this.loading = false;
        // With 2 video units, attempts 1 to 4 post a retry 2 s later, and the fifth attempt stops.
        if (++retryCount > videos.size() * 2) return;
        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(new VideoRetryRunnable(this, activity), 2000L);
    }
}

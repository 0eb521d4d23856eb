/*
 * Keeps one fullpage interstitial loaded, choosing the network for each load at random by weight
 * from the inherited fullpages list. loadFullpage tears down the current controller and starts a
 * new load unless remote config disables it, a load is already running or an ad is ready. Failures
 * go through scheduleRetry, which posts a delayed retry on the main thread up to a limit. After a
 * shown ad closes, showFullpage's close handler starts the next load.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.bus.RemoteConfigManager;
import kotlin.jvm.internal.Intrinsics;
import app.music.CrashLogger;

public final class FullpageAdController extends WeightedAdSource {
    /**
     * The current provider; it is destroyed before each new load, so at most one is alive.
     */
    public AdProvider adController;
    /**
     * True from the start of a load until its loaded or failed callback, which blocks overlapping
     * loads.
     */
    public boolean loading;
    /**
     * Main-thread handler holding at most one pending retry, because each load and each schedule
     * clears it first.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts consecutive failures since the last success; onLoaded resets it to 0.
     */
    public int retryCount = 0;

    public final void loadFullpage(final Activity activity) {
        // fullpage ads are switched off remotely
        if (!RemoteConfigManager.Companion.getInstance().getRemoteConfig().getBoolean("ad_enable_fullpage")) {
            return;
        }
        // a load is already in progress
        if (this.loading) {
            return;
        }
        // an ad is already loaded
        AdProvider adProvider = this.adController;
        if (adProvider != null && adProvider.isReady()) {
            return;
        }
        this.loading = true;
        try {
            // Clears any pending retry so that a direct load and a queued retry do not both run.
            this.handler.removeCallbacksAndMessages(null);
            AdProvider adProvider2 = this.adController;
            if (adProvider2 != null) {
                adProvider2.destroy();
            }
            this.adController = null;
            // Mask 2 leaves the index unset, so pickAd draws a unit by weight.
            WeightedAdSource.AdUnit pickAd$default = WeightedAdSource.pickAd$default(this, this.fullpages, 0, 2, null);
            final String str = pickAd$default.network;
            String unitId = pickAd$default.unitId;
            // Only the tag compared here gets a CaulyAd; every other network tag gets the AdMob
            // controller.
            AdProvider adMobAdController = Intrinsics.areEqual("cauly", str) ? new CaulyAd(str, unitId) : new AdmobAdController(str, unitId);
            AdProvider adProvider3 = this.adController;
            this.adController = adMobAdController;
            if (adProvider3 != null) {
                adProvider3.destroy();
            }
            AdProvider adProvider4 = this.adController;
            if (adProvider4 != null) {
                adProvider4.loadInterstitial(activity, new AdListener2() {
                    @Override // app.ads.AdListener2
                    public void onFailed(String name) {
                        // A failure clears loading and may queue a retry before the message is
                        // logged.
                        scheduleRetry(activity);
                        CrashLogger.INSTANCE.logDebug(FullpageLogTag.TAG, Intrinsics.stringPlus("loadFullpage: failed - ", name));
                    }

                    @Override // app.ads.AdListener2
                    public void onLoaded(String name) {
                        // Success clears both the busy flag and the failure count, so the next
                        // series of failures gets the full retry budget.
                        FullpageAdController.this.loading = false;
                        FullpageAdController.this.retryCount = 0;
                        CrashLogger.INSTANCE.logDebug(FullpageLogTag.TAG, Intrinsics.stringPlus("loadFullpage: ok - ", name));
                    }
                });
            }
        } catch (Throwable th) {
            // Errors while picking, building or starting the load take the same retry path as a
            // reported failure.
            scheduleRetry(activity);
            Log.d(FullpageLogTag.TAG, "loadFullpage: ", th);
            Intrinsics.stringPlus("loadFullpage: failed - ", th.getLocalizedMessage());
        }
    }

    /** Shows the loaded interstitial, if any; once it closes the next one is loaded. */
    public final boolean showFullpage(final Activity activity) {
        // False when there is no controller or its ad is not ready, so callers can fall back
        // without checking first.
        AdProvider ad = this.adController;
        return ad != null && ad.showFullpage(activity, () -> {
            loadFullpage(activity);
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * Clears loading first, even when no retry follows, so a later direct loadFullpage call can
     * still start.
     */
    public final void scheduleRetry(Activity activity) {
        this.loading = false;
        int i = this.retryCount + 1;
        this.retryCount = i;
        // With two fullpage units the cap is 4: failures 1 to 4 each queue a retry, and the fifth
        // returns without one until a success resets the count.
        if (i > this.fullpages.size() * 2) {
            return;
        }
        this.handler.removeCallbacksAndMessages(null);
        // Replaces any pending retry with one that runs on the main thread 20 seconds later.
        this.handler.postDelayed(new RetryLoadRunnable(this, activity), 20000L);
    }
}

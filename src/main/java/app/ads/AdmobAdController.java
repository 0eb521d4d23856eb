/*
 * Wraps the Google Mobile Ads SDK behind AdProvider for one named ad unit and handles three
 * formats: a banner view placed in a caller's container, an interstitial, and a rewarded ad. Each
 * format keeps its SDK object in a field. Load calls create that object on demand and report the
 * outcome to an AdListener2 under this controller's name. Show calls check readiness first, and
 * destroy detaches listeners and clears the fields so that later calls rebuild them. The
 * interstitial's close handler is supplied by showFullpage and runs when the ad closes.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.music.CrashLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class AdmobAdController implements AdProvider {
    /**
     * Passed to every AdListener2 callback instead of an error code, so a listener learns which
     * controller reported.
     */
    public final String adName;
    /**
     * Applied to the banner and the interstitial while they have no unit id, and given to each new
     * rewarded ad.
     */
    public final String adUnitId;
    /**
     * Created by the first showBanner call and reused until destroy clears it.
     */
    public AdView bannerView;
    public InterstitialAd interstitialAd;
    /**
     * Replaced by each showFullpage call and run when the interstitial closes.
     */
    public Function0<Unit> onClosed;
    public RewardedAd rewardedAd;

    public AdmobAdController(String name, String aid) {
        this.adName = name;
        this.adUnitId = aid;
        // no-op until a close handler is set
        this.onClosed = new Function0() {
            public final Unit invoke() {
                return Unit.INSTANCE;
            }
        };
    }

    /**
     * Only the first call after construction or destroy builds the view, adds it to the container
     * and captures the listener. Later calls reuse that view and only request a new ad, so their
     * container and listener arguments go unused.
     */
    @Override // app.ads.AdProvider
    public void showBanner(Context context, final ViewGroup container, final AdListener2 listener) {
        if (this.bannerView == null) {
            AdView view = new AdView(context);
            view.setAdSize(AdSize.BANNER);
            final String str = this.adName;
            view.setAdListener(new AdListener() {
                @Override // com.google.android.gms.ads.AdListener
                public void onAdClosed() {
                }

                @Override // com.google.android.gms.ads.AdListener
                public void onAdFailedToLoad(int code) {
                    AdListener2 adListener2 = listener;
                    if (adListener2 != null) {
                        adListener2.onFailed(str);
                    }
                }

                @Override // com.google.android.gms.ads.AdListener
                public void onAdLeftApplication() {
                }

                @Override // com.google.android.gms.ads.AdListener
                public void onAdLoaded() {
                    AdListener2 adListener2 = listener;
                    if (adListener2 != null) {
                        adListener2.onLoaded(str);
                    }
                }

                @Override // com.google.android.gms.ads.AdListener
                public void onAdOpened() {
                }
            });
            container.addView(view);
            this.bannerView = view;
        }
        // Any exception from setting the unit id or loading is caught and dropped, so the listener
        // gets no onFailed for that attempt.
        try {
            AdView adView = this.bannerView;
            Intrinsics.checkNotNull(adView);
            // The unit id is set only while the view has none, so repeated calls keep the first
            // value.
            if (adView.getAdUnitId() == null) {
                adView.setAdUnitId(this.adUnitId);
            }
            AdView adView2 = this.bannerView;
            Intrinsics.checkNotNull(adView2);
            adView2.loadAd(new AdRequest.Builder().build());
        } catch (Throwable th) {
            // load errors are ignored
            if ("".length() > 0 && "".length() > 0) {
                th.getMessage();
            }
        }
    }

    /**
     * Pause and resume forward only to the banner and do nothing before showBanner or after
     * destroy.
     */
    @Override // app.ads.AdProvider
    public void resume() {
        AdView adView = this.bannerView;
        if (adView != null) {
            adView.resume();
        }
    }

    @Override // app.ads.AdProvider
    public void pause() {
        AdView adView = this.bannerView;
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Listeners are detached before the SDK objects are dropped, so no late callback reaches an
     * old listener. With the fields null, the next showBanner or loadInterstitial builds fresh
     * objects.
     */
    @Override // app.ads.AdProvider
    public void destroy() {
        AdView adView = this.bannerView;
        if (adView != null) {
            adView.setAdListener(null);
        }
        AdView adView2 = this.bannerView;
        if (adView2 != null) {
            adView2.destroy();
        }
        this.bannerView = null;
        InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
        }
        this.interstitialAd = null;
        this.rewardedAd = null;
    }

    /**
     * Builds a new interstitial only when none is held. A held one, loaded or not, gets another
     * load request on the same object and keeps the listener it was built with.
     */
    @Override // app.ads.AdProvider
    public void loadInterstitial(Activity activity, final AdListener2 listener) {
        if (this.interstitialAd == null) {
            final InterstitialAd ad = new InterstitialAd(activity);
            final String str = this.adName;
            ad.setAdListener(new AdListener() {
                @Override // com.google.android.gms.ads.AdListener
                public void onAdClicked() {
                }

                @Override // com.google.android.gms.ads.AdListener
                public void onAdClosed() {
                    // onClosed runs before the listener is detached. After a close, this object
                    // reports no further load results or closes; the next load builds a fresh ad.
                    AdmobAdController.this.onClosed.invoke();
                    ad.setAdListener(null);
                    if (AdmobAdController.this.interstitialAd == ad) {
                        AdmobAdController.this.interstitialAd = null;
                    }
                }

                @Override // com.google.android.gms.ads.AdListener
                public void onAdFailedToLoad(int code) {
                    AdListener2 adListener2 = listener;
                    if (adListener2 != null) {
                        adListener2.onFailed(str);
                    }
                }

                @Override // com.google.android.gms.ads.AdListener
                public void onAdLeftApplication() {
                }

                @Override // com.google.android.gms.ads.AdListener
                public void onAdLoaded() {
                    AdListener2 adListener2 = listener;
                    if (adListener2 != null) {
                        adListener2.onLoaded(str);
                    }
                }

                @Override // com.google.android.gms.ads.AdListener
                public void onAdOpened() {
                }
            });
            InterstitialAd interstitialAd = this.interstitialAd;
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
            }
            this.interstitialAd = ad;
        }
        // Errors from setting the unit id or loading are caught and dropped, leaving no callback
        // for that attempt.
        try {
            InterstitialAd interstitialAd2 = this.interstitialAd;
            if (interstitialAd2 != null && interstitialAd2.getAdUnitId() == null) {
                interstitialAd2.setAdUnitId(this.adUnitId);
            }
            InterstitialAd interstitialAd3 = this.interstitialAd;
            if (interstitialAd3 != null) {
                interstitialAd3.loadAd(new AdRequest.Builder().build());
            }
        } catch (Throwable th) {
            // load errors are ignored
            if ("".length() > 0 && "".length() > 0) {
                th.getMessage();
            }
        }
    }

    /**
     * True only when an interstitial exists and the SDK reports it as loaded; showFullpage checks
     * this before showing.
     */
    @Override // app.ads.AdProvider
    public boolean isReady() {
        InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            return interstitialAd.isLoaded();
        }
        return false;
    }

    /**
     * Creates a new rewarded ad for the unit id on every call, replacing any held one, and reports
     * load success or failure to the listener under this controller's name.
     */
    @Override // app.ads.AdProvider
    public void requestInterstitial(Activity activity, final AdListener2 listener) {
        final RewardedAd ad = new RewardedAd(activity, this.adUnitId);
        final String str = this.adName;
        this.rewardedAd = ad;
        try {
            ad.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override // com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
                public void onRewardedAdFailedToLoad(LoadAdError p0) {
                    AdListener2 adListener2 = listener;
                    if (adListener2 != null) {
                        adListener2.onFailed(str);
                    }
                }

                @Override // com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
                public void onRewardedAdLoaded() {
                    AdListener2 adListener2 = listener;
                    if (adListener2 != null) {
                        adListener2.onLoaded(str);
                    }
                }
            });
        } catch (Throwable th) {
            // load errors are ignored
            if ("".length() > 0 && "".length() > 0) {
                th.getMessage();
            }
        }
    }

    /**
     * Returns false without showing unless the held rewarded ad has loaded. Otherwise it starts
     * the show and returns true at once, before any reward is earned.
     */
    @Override // app.ads.AdProvider
    public boolean showInterstitial(Activity activity, final Function0<Unit> onReward) {
        RewardedAd rewardedAd = this.rewardedAd;
        if (!(rewardedAd != null ? rewardedAd.isLoaded() : false)) {
            return false;
        }
        RewardedAd rewardedAd2 = this.rewardedAd;
        if (rewardedAd2 != null) {
            // onReward runs only from the earned-reward callback, after the reward's type and
            // amount are logged; no other callback is overridden.
            rewardedAd2.show(activity, new RewardedAdCallback() {
                @Override // com.google.android.gms.ads.rewarded.RewardedAdCallback
                public void onUserEarnedReward(RewardItem rewardItem) {
                    CrashLogger.INSTANCE.logVerbose(AdmobLogTag.TAG, new StringBuilder("onUserEarnedReward: currency=").append((Object) rewardItem.getType()).append(", amount=").append(rewardItem.getAmount()).toString());
                    onReward.invoke();
                }
            });
        }
        return true;
    }

    /**
     * The new handler replaces the previous one before the show, so a close runs the handler of
     * the latest show. isReady guarantees that interstitialAd is non-null when show is called.
     */
    @Override // app.ads.AdProvider
    public boolean showFullpage(Activity activity, Function0<Unit> onClosed) {
        if (!isReady()) return false;
        this.onClosed = onClosed;
        this.interstitialAd.show();
        return true;
    }

    /**
     * Reports whether the held rewarded ad has finished loading, and false when none is held.
     */
    @Override // app.ads.AdProvider
    public boolean isLoading() {
        RewardedAd rewardedAd = this.rewardedAd;
        if (rewardedAd != null) {
            return rewardedAd.isLoaded();
        }
        return false;
    }
}

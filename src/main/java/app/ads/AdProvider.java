package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Common interface for ad networks. BannerAd and VideoAd call destroy() on the old provider
 * whenever they replace it.
 */
public interface AdProvider {

    void showBanner(Context context, ViewGroup container, AdListener2 listener);

    void requestInterstitial(Activity activity, AdListener2 listener);
    void loadInterstitial(Activity activity, AdListener2 listener);

    boolean isReady();

    boolean isLoading();

    boolean showInterstitial(Activity activity, Function0<Unit> onClosed);

    /** Shows the loaded full-page ad; onClosed runs when it closes. False when none is loaded. */
    boolean showFullpage(Activity activity, Function0<Unit> onClosed);

    void pause();

    void resume();

    void destroy();
}

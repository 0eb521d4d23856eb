/*
 * Process-wide holder, published through a volatile static, that builds one banner ad, one
 * fullpage controller and one popup manager when it is constructed and keeps them in public fields
 * for other code to use.
 */
package app.ads;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AdManager {
    public static volatile AdManager instance = new AdManager();
    public static final AdManagerOptions Companion = new AdManagerOptions(null);
    public BannerAd adConfig = new BannerAd();
    public FullpageAdController fullpageAd = new FullpageAdController();
    public boolean flag;
    public PopupAdManager videoAd = new PopupAdManager();

    public AdManager() {
    }

    public AdManager(DefaultConstructorMarker marker) {
    }

    public static final class AdManagerOptions {
        public AdManagerOptions(DefaultConstructorMarker marker) {
        }
    }
}

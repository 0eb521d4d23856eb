package app.ads;

public final class BannerAdTag {
    /**
     * Log tag equal to the simple name of BannerAd.
     */
    public static final String TAG = BannerAd.class.getSimpleName();
}

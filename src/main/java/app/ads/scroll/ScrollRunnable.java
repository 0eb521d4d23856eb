package app.ads.scroll;

import app.ads.BaseAd;

/** Scrolls the popup back to its top. */
public final class ScrollRunnable implements Runnable {
    public final BaseAd ad;

    public ScrollRunnable(BaseAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        ad.getBinding().scrollView.smoothScrollTo(0, 0);
    }
}

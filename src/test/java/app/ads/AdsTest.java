/*
 * Checks the two ad paths under Robolectric. A banner placed into a hidden container makes the
 * container visible with one ad view once the main looper runs. A banner whose ad listener reports
 * a load failure stays unloaded and leaves its container gone. A full-page controller that
 * finishes loading can be shown, after which it holds a new provider. Each test builds a fresh
 * activity and idles the main looper where the assertions depend on posted work.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Banner and full-page ads load from the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void bannerLoadsIntoItsContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // Starts GONE so the VISIBLE check below proves the banner itself revealed the container.
        container.setVisibility(View.GONE);
        BannerAd banner = new BannerAd();
        banner.show(activity, container);
        banner.showBanner(activity, 0);
        // The assertions below depend on work posted to the main looper, so it is run before
        // checking.
        ShadowLooper.idleMainLooper();
        assertTrue(banner.loaded);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The container's first child is itself a ViewGroup, expected to hold exactly one child.
        assertEquals(1, ((ViewGroup) container.getChildAt(0)).getChildCount());
    }

    @Test
    public void bannerHidesWhenItsLoadFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        BannerAd banner = new BannerAd();
        banner.show(activity, container);
        // After showBanner, the failure callback is fired directly on the wrapped AdView's
        // listener, so no real load is awaited.
        banner.showBanner(activity, 0);
        ((com.google.android.gms.ads.AdView) ((AdmobAdController) banner.bannerView).bannerView).getAdListener().onAdFailedToLoad(2);
        assertFalse(banner.loaded);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void fullpageLoadsAndShowsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FullpageAdController fullpage = new FullpageAdController();
        fullpage.loadFullpage(activity);
        ShadowLooper.idleMainLooper();
        assertFalse(fullpage.loading);
        assertTrue(fullpage.adController.isReady());
        // Keeps the provider that was ready, so identity can be compared after showing.
        AdProvider shown = fullpage.adController;
        // showFullpage answers true for the ready ad, and the identity check that follows expects
        // the controller to no longer hold the shown provider.
        assertTrue(fullpage.showFullpage(activity));
        // Closing the shown ad starts the next load.
        assertTrue(fullpage.adController != shown);
    }
}

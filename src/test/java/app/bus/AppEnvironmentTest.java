/*
 * Exercises the app-wide environment singleton. A playlist change notified on the playlists URI
 * reaches the subscriber only after the main looper runs, as exactly one PlaylistsUpdated event.
 * isPortrait tracks the configuration qualifiers. The subscriber is handed to logInfo before the
 * change and to logError after the checks.
 */
package app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppEnvironmentTest {
    /**
     * Records every bus event in arrival order so the test can count and inspect them.
     */
    public static class Subscriber {
        final List<AppEnvironment.BusEvent> events = new ArrayList<>();

        @Subscribe
        public void onBusEvent(AppEnvironment.BusEvent event) {
            events.add(event);
        }
    }

    @Test
    public void playlistChangeReachesBusSubscribersThroughTheMainLooper() {
        AppEnvironment env = AppEnvironment.getInstance();
        Subscriber subscriber = new Subscriber();
        env.logInfo(subscriber);
        env.notifyChange(MediaStoreObserver.playlistsUri, null, 0);
        // Still empty right after notifyChange, so delivery is posted rather than synchronous.
        assertTrue(subscriber.events.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(1, subscriber.events.size());
        assertEquals(AppEnvironment.BusEvent.EventType.PlaylistsUpdated, subscriber.events.get(0).getType());
        env.logError(subscriber);
    }

    @Test
    public void portraitFollowsTheDisplayOrientation() {
        assertTrue(AppEnvironment.getInstance().isPortrait());
        // The first assertion shows the default is portrait; switching the qualifiers to landscape
        // must flip what the singleton reports.
        RuntimeEnvironment.setQualifiers("+land");
        assertFalse(AppEnvironment.getInstance().isPortrait());
    }
}

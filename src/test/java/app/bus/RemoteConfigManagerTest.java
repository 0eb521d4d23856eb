/*
 * Checks that, with no fetched remote values, the config manager answers its in-app defaults:
 * banner flag on, video ad weight 1, no lyrics server, no update, an empty linked country and not
 * Korean.
 */
package app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
    @Test
    public void answersTheInAppDefaults() {
        RemoteConfigManager manager = RemoteConfigManager.Companion.getInstance();
        assertTrue(manager.getRemoteConfig().getBoolean("ad_enable_banner"));
        assertEquals(1L, manager.getRemoteConfig().getLong("ad_weight_video_admob"));
        assertFalse(manager.hasLyricsServer());
        assertFalse(manager.isUpdateAvailable());
        assertEquals("", manager.getLinkedCountry());
        assertFalse(manager.isKorean());
    }
}

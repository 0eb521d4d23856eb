/*
 * Follows the share action on a playlist from the menu handler to the chooser it starts. The
 * playlist is built from all media-store songs and added to the shared manager. handleMenuItem is
 * given a fragment attached to an activity. The inner send intent must carry the playlist name as
 * subject, and text that opens with a newline and the M3U header.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import app.bus.PlaylistRepository;
import app.bus.SongRepository;
import app.music.model.Playlist;
import app.music.model.Song;
import app.playlist.PlaylistActions;
import app.playlist2.PlaylistManager;
import com.dravador.musicat.MediaStoreHost;
import com.dravador.musicat.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SharePlaylistTaskTest {
    @Test
    public void shareMenuSendsThePlaylistAsM3u() throws Exception {
        MediaStoreHost.install();
        List<Song> songs = SongRepository.getInstance().getAllSongs();
        PlaylistManager manager = PlaylistRepository.getInstance().cache;
        PlaylistManager.loadPlaylists(manager);
        Playlist road = new Playlist(77L, "Road", 5, songs, false);
        manager.playlists.add(road);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it already has an activity when the menu is
        // handled.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();

        assertTrue(PlaylistActions.INSTANCE.handleMenuItem(fragment, road, songs, new RoboMenuItem(R.id.item_share), null));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Polls up to 1000 times, 20 ms apart, about 20 s in all. Each pass idles the main looper
        // so work posted back to it runs, until an activity start is recorded.
        for (int i = 0; i < 1000 && app.peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The started activity is a chooser whose EXTRA_INTENT holds the actual send intent.
        Intent send = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Road", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text begins with a newline before the header, unlike the body the builder returns on
        // its own.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("\n#EXTM3U\n#PLAYLIST:" + songs.size() + ",Road\n"));
    }
}

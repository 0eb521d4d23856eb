/*
 * Starts the player activity under Robolectric with a music service bound in-process and checks
 * four paths. A video array fills the list under the player at the given position. A playlist
 * extra is requested, and its failure ends in a shown dialog while the title bar names the
 * playlist. Closing the player leaves the service's media session active again, and an intent with
 * nothing to play makes the activity finish at once.
 */
package com.dravador.musicat.ui.youtube.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.bus.PlaylistCatalog;
import app.music.model.MusicVideoPlaylist;
import com.dravador.musicat.MediaStoreHost;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import video.Video;

@RunWith(RobolectricTestRunner.class)
public class YoutubePlayerActivityTest {
    /**
     * Creates a MusicService and registers its onBind binder for its component, so that a
     * bindService from the activity connects in-process, then builds the activity through its full
     * start-up with the given extras; MediaStoreHost.install is called before the service exists.
     */
    private static YoutubePlayerActivity open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreHost.install();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // Without this mapping Robolectric has no binder to hand back when bindService names this
        // component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent()));
        // setClass points the caller's intent at the activity and keeps its extras.
        return Robolectric.buildActivity(YoutubePlayerActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), YoutubePlayerActivity.class)).setup().get();
    }

    @Test
    public void videosOfASearchFillTheListUnderThePlayer() {
        // Two videos; position 1 selects the second, Two.
        Video[] videos = {new Video("a1", "One", "", "", "", "PT1M", "c"), new Video("b2", "Two", "", "", "", "PT2M", "c")};
        YoutubePlayerActivity activity = open(new Intent().putExtra("videos", videos).putExtra("position", 1));
        // Runs the work posted to the main thread, so the list fragment can be read after it.
        shadowOf(Looper.getMainLooper()).idle();
        YoutubeVideoListFragment list = activity.videoListFragment;
        assertEquals(2, list.adapter.getItemCount());
        assertEquals(1, list.getPosition());
    }

    @Test
    public void playlistFromTheChipsIsRequestedAndItsFailureShowsTheError() throws Exception {
        MusicVideoPlaylist first = PlaylistCatalog.getInstance().fetchPlaylists().get(0);
        YoutubePlayerActivity activity = open(new Intent().putExtra("playlistName", first.name)
                .putExtra("playlistId", first.playlistId).putExtra("position", 0));
        assertEquals(first.playlistId, activity.videoListFragment.getPlaylistId());
        // Polls up to 1000 times, 50 ms apart (about 50 seconds): the sleep gives background work
        // time, and idling the main looper lets posted results such as the dialog run.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no dialog appeared within the loop, getLatestDialog gives null and this line fails.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView bar = activity.findViewById(R.id.video_bar).findViewById(R.id.title);
        // startsWith allows more text after the playlist name in the title bar.
        assertTrue(bar.getText().toString().startsWith(first.name));
    }

    @Test
    public void closingThePlayerHandsTheMediaSessionBackToTheMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreHost.install();
        // Unlike open, this test grants the audio permission before the service is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent()));
        Video[] videos = {new Video("a1", "One", "", "", "", "PT1M", "c")};
        ActivityController<YoutubePlayerActivity> player = Robolectric.buildActivity(YoutubePlayerActivity.class,
                new Intent(app, YoutubePlayerActivity.class).putExtra("videos", videos)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // While the player is open, the service's session is expected to be inactive.
        assertFalse(service.session.isActive());
        // Taking the activity through pause, stop and destroy is expected to hand the session back
        // to the service, making it active again.
        player.pause().stop().destroy();
        assertTrue(service.session.isActive());
    }

    @Test
    public void nothingToPlayFinishes() {
        // An intent with neither videos nor playlist extras leaves nothing to play, so the
        // activity must already be finishing right after setup.
        assertTrue(open(new Intent()).isFinishing());
    }
}

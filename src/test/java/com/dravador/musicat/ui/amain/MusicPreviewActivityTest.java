/*
 * Robolectric tests for the audio preview screen. open builds an ACTION_VIEW intent for an
 * audio/mpeg URI, checks that the package manager resolves it to MusicPreviewActivity, then builds
 * and sets up that activity. One test plays the first repository song and expects its file name on
 * the title line. The other points at a missing file and expects that file name plus the
 * playback-failed toast.
 */
package com.dravador.musicat.ui.amain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import app.bus.SongRepository;
import app.music.model.Song;
import com.dravador.musicat.MediaStoreHost;
import com.dravador.musicat.R;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicPreviewActivityTest {
    private MusicPreviewActivity open(Uri uri) {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/mpeg");
        // Checking resolution first ties the test to the manifest's intent filter, not only to the
        // activity class that is built next.
        assertEquals(MusicPreviewActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        return Robolectric.buildActivity(MusicPreviewActivity.class, view).setup().get();
    }

    @Test
    public void viewIntentPlaysTheSong() {
        MediaStoreHost.install();
        // MediaStoreHost.install runs before the repository is read, so the first song comes from
        // the installed media.
        Song song = SongRepository.getInstance().getAllSongs().get(0);
        MusicPreviewActivity activity = open(song.getContentUri());
        // Polls at most 500 times with 50 ms of virtual main-looper time each, about 25 seconds,
        // because playback starts asynchronously after setup.
        for (int i = 0; i < 500 && !activity.player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(activity.player.isPlaying());
        assertEquals(new File(song.path).getName(), activity.binding.line1.getText().toString());
    }

    @Test
    public void unplayableFileShowsPlaybackFailed() {
        MusicPreviewActivity activity = open(Uri.fromFile(new File("/nowhere/gone.mp3")));
        // One idle is enough here: the failure toast must already be posted without polling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gone.mp3", activity.binding.line1.getText().toString());
        assertEquals(activity.getString(R.string.playback_failed), ShadowToast.getTextOfLatestToast());
    }
}

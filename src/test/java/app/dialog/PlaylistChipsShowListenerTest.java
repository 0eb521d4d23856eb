/*
 * Checks that showing the music-videos dialog makes its show listener fill the chip group with one
 * chip per built-in playlist. Clicking a chip must start the video player activity, with that
 * playlist's id as the playlistId extra.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.bus.PlaylistCatalog;
import app.music.model.MusicVideoPlaylist;
import com.dravador.musicat.R;
import com.dravador.musicat.ui.youtube.player.YoutubePlayerActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import common.MusicVideosDialogBinding;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistChipsShowListenerTest {
    @Test
    public void builtInPlaylistChipOpensThePlayerWithThatPlaylist() {
        List<MusicVideoPlaylist> playlists = PlaylistCatalog.getInstance().fetchPlaylists();
        // An empty catalog would make the chip checks meaningless, so it is ruled out first.
        assertFalse(playlists.isEmpty());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MusicVideosDialogBinding binding = MusicVideosDialogBinding.inflate(activity.getLayoutInflater());
        AlertDialog dialog = new MaterialAlertDialogBuilder(activity, R.style.MyMaterialAlertDialogTheme)
                .setView(binding.root).create();
        // The listener runs on show, so chips only exist after show and an idle main looper.
        dialog.setOnShowListener(new PlaylistChipsShowListener(playlists, dialog, activity, binding));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(playlists.size(), binding.chipGroup.getChildCount());
        MusicVideoPlaylist first = playlists.get(0);
        binding.chipGroup.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), next.getComponent().getClassName());
        // The first chip maps to the first playlist, so chip order follows list order.
        assertEquals(first.playlistId, next.getStringExtra("playlistId"));
    }
}

/*
 * Opens the song-info dialog for the first media-store song. It checks that the title, path and
 * duration rows show the song's own values, with the duration formatted by the song itself.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bus.SongRepository;
import app.music.model.Song;
import com.dravador.musicat.MediaStoreHost;
import com.dravador.musicat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SongInfoDialogTest {
    /**
     * Each row holds its shown text in a child with id value, so the lookup goes to the row first,
     * then to value inside it.
     */
    private static String value(Dialog dialog, int row) {
        View view = dialog.findViewById(row);
        return ((TextView) view.findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void showsTheSongsFields() {
        MediaStoreHost.install();
        Song song = SongRepository.getInstance().getAllSongs().get(0);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        SongInfoDialog.Companion.show(activity.getSupportFragmentManager(), song);
        // The dialog fragment is shown through a transaction run on the main looper, so the looper
        // is idled before reading the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(song.title, value(dialog, R.id.title));
        assertEquals(song.path, value(dialog, R.id.path));
        assertEquals(song.formattedDuration(), value(dialog, R.id.duration));
    }
}

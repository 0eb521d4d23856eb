/*
 * Serves as both a dialog button listener and a drawer listener, with the constructor fixing kind
 * and target for one job. onClick switches on kind for jobs 0 to 3 and does nothing for kind 4.
 * onDrawerOpened acts only for kind 4, and the other drawer callbacks are empty. Both playlist
 * jobs work through the PlaylistManager held by PlaylistRepository.
 */
package app.ui.preview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Collections;
import java.util.List;

import app.bus.PlaylistRepository;
import app.dialog.TagEditorDialogFragment;
import app.music.model.Playlist;
import app.playlist2.PlaylistManager;
import com.dravador.musicat.ui.amain.MainActivity;

/**
 * One listener for several dialogs, chosen by the constructor: 0 closes the tag editor, 1 opens the
 * store page, 2 clears a playlist, 3 deletes the listed playlists, 4 refreshes the main drawer's
 * header when it opens.
 */
public final class UpdateDialogListener implements DialogInterface.OnClickListener, DrawerLayout.DrawerListener {
    public final int kind;
    public final Object target;

    public UpdateDialogListener(TagEditorDialogFragment fragment) { this.kind = 0; this.target = fragment; }

    public UpdateDialogListener(Context context) { this.kind = 1; this.target = context; }

    /**
     * A single playlist is wrapped in a one-element list, so case 2 loops the same way whether it
     * clears one playlist or many.
     */
    public UpdateDialogListener(Playlist playlist) { this.kind = 2; this.target = Collections.singletonList(playlist); }

    public UpdateDialogListener(List<Playlist> playlists) { this.kind = 3; this.target = playlists; }

    public UpdateDialogListener(MainActivity activity) { this.kind = 4; this.target = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((TagEditorDialogFragment) target).dismiss();
                return;
            case 1: {
                Context c = (Context) target;
                // Opens the store details page whose id is this app's package name, through an
                // ACTION_VIEW intent.
                c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + c.getPackageName())));
                return;
            }
            case 2: {
                PlaylistManager manager = PlaylistRepository.getInstance().cache;
                for (Object item : (List<?>) target) {
                    Playlist playlist = (Playlist) item;
                    // Removes every track the manager reports for the playlist, and leaves the
                    // playlist itself in place.
                    manager.removeTracks(playlist, manager.getTracks(playlist));
                }
                return;
            }
            case 3: {
                PlaylistManager manager = PlaylistRepository.getInstance().cache;
                manager.playlists.removeAll((List<?>) target);
                // removeAll drops each entry equal to one in the target list, so duplicates of a
                // listed playlist go too. savePlaylists runs only after that change.
                manager.savePlaylists(true);
                return;
            }
            default:
        }
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        if (kind == 4) ((MainActivity) target).refreshNowPlaying();
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {}

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {}

    @Override
    public void onDrawerStateChanged(int newState) {}
}

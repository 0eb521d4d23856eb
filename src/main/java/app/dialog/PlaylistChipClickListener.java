package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.bus.PlaylistRepository;
import app.playlist.PlaylistActions;
import com.dravador.musicat.R;
import kotlin.Triple;

import java.util.List;

/**
 * The add-to-playlist role of ChipClickListener (kind 1), copied verbatim so the playlist actions do
 * not depend on the YouTube player and billing that its other kind needs.
 */
public final class PlaylistChipClickListener implements View.OnClickListener {
    public final Object item;
    public final Activity activity;
    public final Object data;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
                Triple selection = (Triple) this.item;
                Activity activity = this.activity;
                List list = (List) this.data;
                Dialog dialog = this.dialog;
                // selection.id must be a Number; new-playlist opens the create dialog with the
                // songs, a selected playlist gets the songs added, and any other id adds nothing.
                int n = ((Number) selection.getFirst()).intValue();
                if (n != R.id.item_newPlaylist) {
                    if (n == R.id.item_playlistSelected) {
                        PlaylistRepository.Companion companion = PlaylistRepository.Companion;
                        companion.getInstance().addTracks(companion.getInstance().getOrCreatePlaylist((String) selection.getSecond()), list);
                    }
                } else {
                    PlaylistActions.INSTANCE.showNewPlaylistDialog(activity, list);
                }
                // The dialog is cancelled whatever the id, including ids that matched neither
                // branch.
                dialog.cancel();
    }

    public PlaylistChipClickListener(Triple selection, Activity activity, List songs, AlertDialog dialog) {
        this.item = selection;
        this.activity = activity;
        this.data = songs;
        this.dialog = dialog;
    }
}

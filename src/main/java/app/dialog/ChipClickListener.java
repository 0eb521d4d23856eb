/*
 * Handles taps in two dialogs, chosen by kind. Kind 0 serves a music-video playlist chip. An
 * unlocked chip opens YoutubePlayerActivity at position 0 of that playlist. A chip whose icon is
 * visible opens the upgrade dialog and dismisses this one. Kind 1 serves a playlist picker: the
 * first value of a Triple is a menu id that decides whether to open the new-playlist dialog or add
 * the songs to a named playlist, and the dialog is then cancelled.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.bus.PlaylistRepository;
import app.music.model.MusicVideoPlaylist;
import app.playlist.PlaylistActions;
import billing.BillingManager;
import com.google.android.material.chip.Chip;
import com.dravador.musicat.R;
import com.dravador.musicat.ui.youtube.player.YoutubePlayerActivity;
import kotlin.Triple;

import java.util.List;

public final class ChipClickListener implements View.OnClickListener {
    public final int kind;
    public final Object item;
    public final Activity activity;
    public final Object data;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default: {
                Triple selection = (Triple) this.item;
                Activity activity = this.activity;
                List list = (List) this.data;
                Dialog dialog = this.dialog;
                int n = ((Number) selection.getFirst()).intValue();
                // Only item_newPlaylist and item_playlistSelected act; any other id still cancels
                // the dialog. The Triple's second value is read as a playlist name only in the
                // item_playlistSelected case.
                if (n != R.id.item_newPlaylist) {
                    if (n == R.id.item_playlistSelected) {
                        PlaylistRepository.Companion companion = PlaylistRepository.Companion;
                        companion.getInstance().addTracks(companion.getInstance().getOrCreatePlaylist((String) selection.getSecond()), list);
                    }
                } else {
                    PlaylistActions.INSTANCE.showNewPlaylistDialog(activity, list);
                }
                dialog.cancel();
                return;
            }
            case 0:
        }
        Chip chip = (Chip) this.item;
        Activity activity = this.activity;
        MusicVideoPlaylist musicVideoPlaylist = (MusicVideoPlaylist) this.data;
        AlertDialog alertDialog = this.dialog;
        // The chip icon doubles as the lock marker: PlaylistChipsShowListener shows it when the
        // playlist is not free and the user is not premium.
        boolean locked = chip.isChipIconVisible();
        if (!locked) {
            Intent intent = new Intent(activity, YoutubePlayerActivity.class);
            intent.putExtra("playlistName", musicVideoPlaylist.name);
            intent.putExtra("playlistId", musicVideoPlaylist.playlistId);
            intent.putExtra("position", 0);
            // The player activity gets the playlist's name and id, starting at index 0.
            activity.startActivity(intent);
        } else {
            BillingManager.Companion.getInstance().showUpgradeDialog(activity, false);
            alertDialog.dismiss();
        }
    }

    /**
     * Kind 0 constructor: item holds the chip and data holds the playlist it plays.
     */
    public ChipClickListener(Chip chip, Activity activity, MusicVideoPlaylist playlist, AlertDialog dialog) {
        this.kind = 0;
        this.item = chip;
        this.activity = activity;
        this.data = playlist;
        this.dialog = dialog;
    }

    /**
     * Kind 1 constructor: item holds the Triple of menu id and playlist name, and data holds the
     * songs to add.
     */
    public ChipClickListener(Triple selection, Activity activity, List songs, AlertDialog dialog) {
        this.kind = 1;
        this.item = selection;
        this.activity = activity;
        this.data = songs;
        this.dialog = dialog;
    }
}

/*
 * When the music-video dialog appears, adds one chip per playlist to the binding's chip group,
 * labels it with the playlist name and gives it a ChipClickListener. A chip shows its icon when
 * the playlist is not free and the user is not premium, and any such chip makes the footer text
 * visible. For non-premium users, the negative button is also tinted with the theme highlight
 * color.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.bus.AppPreferences;
import app.music.model.MusicVideoPlaylist;
import com.dravador.musicat.R;
import common.MusicVideosDialogBinding;
import app.theme3.ThemeManager;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

public final class PlaylistChipsShowListener
implements DialogInterface.OnShowListener {
    public final List playlists;
    public final AlertDialog dialog;
    public final Activity activity;
    public final MusicVideosDialogBinding binding;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        for (MusicVideoPlaylist musicVideoPlaylist : (Iterable<MusicVideoPlaylist>) this.playlists) {
            // Inflating with attachToRoot set to false applies the group's layout parameters
            // without adding the chip, which is then added explicitly.
            Chip chip = (Chip) this.activity.getLayoutInflater().inflate(R.layout.item_music_video_chip, this.binding.chipGroup, false);
            ((ChipGroup) this.binding.chipGroup).addView(chip);
            chip.setText(musicVideoPlaylist.name);
            boolean bl2 = musicVideoPlaylist.isFree;
            // bl4 only mirrors the icon state, so a single locked chip is enough to reveal the
            // footer. The footer is shown here but never hidden.
            boolean bl4 = true;
            chip.setChipIconVisible(!bl2 && !AppPreferences.getInstance().isPremium());
            if (!chip.isChipIconVisible()) {
                bl4 = false;
            }
            if (bl4) {
                View footer = (TextView) this.binding.chipGroupFooter;
                footer.setVisibility(0);
            }
            chip.setOnClickListener(new ChipClickListener(chip, this.activity, musicVideoPlaylist, this.dialog));
        }
        if (!AppPreferences.getInstance().isPremium()) {
            Button button = this.dialog.getButton(-2);
            if (button != null) {
                button.setTextColor(ThemeManager.highlightColor);
            }
        }
    }

    public PlaylistChipsShowListener(List list, AlertDialog alertDialog, Activity activity, MusicVideosDialogBinding playerMinibarBinding) {
        this.playlists = list;
        this.dialog = alertDialog;
        this.activity = activity;
        this.binding = playerMinibarBinding;
    }
}

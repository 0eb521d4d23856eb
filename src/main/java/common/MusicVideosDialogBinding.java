/*
 * Inflates dialog_music_videos and keeps its root, chip group and footer text. The private
 * constructor means an instance comes only from inflate.
 */
package common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dravador.musicat.R;
import com.google.android.material.chip.ChipGroup;

/** View binding of dialog_music_videos: the playlist chips and the footer under them. */
public final class MusicVideosDialogBinding implements ViewBinding {
    public final LinearLayout root;
    public final ChipGroup chipGroup;
    public final TextView chipGroupFooter;

    private MusicVideosDialogBinding(LinearLayout root) {
        this.root = root;
        this.chipGroup = root.findViewById(R.id.chipGroup);
        this.chipGroupFooter = root.findViewById(R.id.chipGroupFooter);
    }

    public static MusicVideosDialogBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout parameters are not applied here. The cast expects the
        // layout's root to be a LinearLayout.
        return new MusicVideosDialogBinding((LinearLayout) inflater.inflate(R.layout.dialog_music_videos, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}

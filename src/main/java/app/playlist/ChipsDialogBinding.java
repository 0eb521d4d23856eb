/*
 * Inflates dialog_chips without a parent and looks up its chips by id, giving callers typed fields
 * for the root ScrollView, the option chip and the chip group.
 */
package app.playlist;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.dravador.musicat.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * Views of dialog_chips: an option chip above a group of chips, in a scroll view.
 */
public final class ChipsDialogBinding {
    public final ScrollView root;
    public final Chip chipOption1;
    public final ChipGroup chipGroup;

    private ChipsDialogBinding(View root) {
        // A layout whose root is not a ScrollView makes this cast throw ClassCastException.
        this.root = (ScrollView) root;
        chipOption1 = root.findViewById(R.id.chipOption1);
        chipGroup = root.findViewById(R.id.chipGroup);
    }

    public static ChipsDialogBinding inflate(LayoutInflater inflater) {
        return new ChipsDialogBinding(inflater.inflate(R.layout.dialog_chips, null, false));
    }
}

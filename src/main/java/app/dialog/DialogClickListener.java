/*
 * Dialog click listener whose behaviour is picked by an action code fixed at construction; the two
 * shared instances cover codes 0 and 1.
 */
package app.dialog;

import android.content.DialogInterface;

import app.player.VolumeControl;

import java.util.List;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Holding nothing but the code, one shared object can serve any number of dialogs.
     */
    public static final DialogClickListener negativeInstance = new DialogClickListener(1);
    public static final DialogClickListener positiveInstance = new DialogClickListener(0);
    public final int action;

    public DialogClickListener(int id) {
        this.action = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Code 0 takes the first branch; any other code, including 1, falls to the default branch.
        switch (this.action) {
            case 0:
                TagEditorDialogFragment.Companion companion = TagEditorDialogFragment.Companion;
                return;
            default:
                List levels = VolumeControl.getVolumeLevels();
                return;
        }
    }
}

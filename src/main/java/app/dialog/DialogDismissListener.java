/*
 * Dialog click listener keyed by an action code that does nothing to the dialog itself.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public static final DialogDismissListener negativeInstance = new DialogDismissListener(1);
    public static final DialogDismissListener positiveInstance = new DialogDismissListener(0);
    public final int action;

    public DialogDismissListener(int id) {
        this.action = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Code 0 reads SongInfoDialog.Companion; every other code returns at once.
        switch (this.action) {
            case 0:
                SongInfoDialog.Companion companion = SongInfoDialog.Companion;
                return;
            default:
                return;
        }
    }
}

/*
 * Shared dialog-button listeners; both ids end in a bare return, so a click does nothing beyond
 * what the dialog itself does.
 */
package app.ads;

import android.content.DialogInterface;

public final class DialogButtonClick implements DialogInterface.OnClickListener {
    public static final DialogButtonClick CLOSE = new DialogButtonClick(0);
    public static final DialogButtonClick OPEN_PLAY_STORE = new DialogButtonClick(1);
    public final int $id;

    /**
     * The id picks the switch case, and any value other than 0 goes to the default branch.
     */
    public DialogButtonClick(int i) {
        this.$id = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.$id) {
            case 0:
                return;
            default:
                return;
        }
    }
}

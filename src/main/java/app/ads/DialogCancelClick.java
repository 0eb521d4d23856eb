/*
 * Two shared dialog-click listeners whose constructor ignores its id and whose onClick does
 * nothing, so both instances behave the same way.
 */
package app.ads;

import android.content.DialogInterface;

public final class DialogCancelClick implements DialogInterface.OnClickListener {
    public static final DialogCancelClick CANCEL = new DialogCancelClick(0);
    public static final DialogCancelClick DISMISS = new DialogCancelClick(1);

    public DialogCancelClick(int id) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}

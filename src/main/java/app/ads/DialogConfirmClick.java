/*
 * Two shared dialog-click listeners whose constructor ignores its id and whose onClick is empty,
 * so both instances act identically.
 */
package app.ads;

import android.content.DialogInterface;

public final class DialogConfirmClick implements DialogInterface.OnClickListener {
    public static final DialogConfirmClick CONFIRM = new DialogConfirmClick(0);
    public static final DialogConfirmClick ACCEPT = new DialogConfirmClick(1);

    public DialogConfirmClick(int id) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}

/*
 * A dialog click listener that ignores every click; a button given INSTANCE just closes the
 * dialog.
 */
package app.dialog;

import android.content.DialogInterface;

public final class EmptyClickListener implements DialogInterface.OnClickListener {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
    }
}

/*
 * A dialog button listener with an empty body; the shared INSTANCE is for clicks that need no
 * handling.
 */
package app.dialog;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
    }
}

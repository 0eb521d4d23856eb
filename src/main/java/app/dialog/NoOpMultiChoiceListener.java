/*
 * A multi-choice item listener with an empty body, shared through INSTANCE, for lists where a
 * toggle needs no action of its own.
 */
package app.dialog;

import android.content.DialogInterface;

public final class NoOpMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public static final NoOpMultiChoiceListener INSTANCE = new NoOpMultiChoiceListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int n, boolean bl) {
    }
}

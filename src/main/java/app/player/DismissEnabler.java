/*
 * Sets the view given at construction back to enabled when the dialog it listens to is dismissed.
 */
package app.player;

import android.content.DialogInterface;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DismissEnabler implements DialogInterface.OnDismissListener {
    public final View view;

    public DismissEnabler(View view) {
        this.view = view;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        View view = this.view;
        // A null view fails this check before setEnabled is reached.
        Intrinsics.checkNotNullParameter(view, "$view");
        view.setEnabled(true);
    }
}

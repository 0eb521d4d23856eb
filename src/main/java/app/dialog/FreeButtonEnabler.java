/*
 * Function0 callback that re-enables the dialog's neutral button, sets its label to the
 * upgrade_free string, and returns Unit.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.dravador.musicat.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FreeButtonEnabler extends Lambda implements Function0 {
    public final AlertDialog dialog;

    public FreeButtonEnabler(AlertDialog dialog2) {
        super(0);
        this.dialog = dialog2;
    }

    @Override
    public Object invoke() {
        Button neutralButton = this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        // getButton can return null, for example when the dialog has no neutral button; then
        // nothing changes.
        if (neutralButton != null) {
            neutralButton.setEnabled(true);
            neutralButton.setText(R.string.upgrade_free);
        }
        return Unit.INSTANCE;
    }
}

/*
 * Recolours a dialog's buttons when it is shown: neutral and positive text turn white, and
 * negative text takes the theme's accent colour.
 */
package app.ads;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Ref.ObjectRef;
import app.theme3.ThemeManager;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final ObjectRef $dlg;

    public DialogShowListener(ObjectRef objectRef) {
        this.$dlg = objectRef;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // The ref is read at show time, so the dialog must be stored in it before the dialog is
        // shown.
        ObjectRef dlg = this.$dlg;
        // -3, -2 and -1 are AlertDialog's neutral, negative and positive button ids; a colour of
        // -1 is opaque white (0xFFFFFFFF).
        Button neutral = ((AlertDialog) dlg.element).getButton(-3);
        if (neutral != null) {
            neutral.setTextColor(-1);
        }
        Button negative = ((AlertDialog) dlg.element).getButton(-2);
        if (negative != null) {
            negative.setTextColor(ThemeManager.getAccentColor());
        }
        Button positive = ((AlertDialog) dlg.element).getButton(-1);
        if (positive != null) {
            positive.setTextColor(-1);
        }
    }
}

package app.bus;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/** Closes a dialog (ClickActionListener kind 3, moved here so billing's upgrade flow does not depend on the screens). */
public final class DialogCloseClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogCloseClickListener(AlertDialog dialog) {
        this.kind = 3;
        this.target = dialog;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog dialog = (AlertDialog) target;
        dialog.dismiss();
    }
}

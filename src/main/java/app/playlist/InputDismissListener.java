package app.playlist;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Cancel button of the playlist name dialogs (kind 0 rename, 1 new): hides the keyboard that was
 * opened for the name field; the dialog closes itself.
 */
public final class InputDismissListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final int kind;

    public InputDismissListener(EditText input, int kind) {
        this.input = input;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }
}

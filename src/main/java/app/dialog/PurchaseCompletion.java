/*
 * Callback that receives the outcome of a purchase attempt as a Boolean. Success dismisses the
 * upgrade dialog; failure disables the button and shows a snackbar with the upgrade_need_auth
 * message and an upgrade_set_auth action handled by ButtonActionClickListener.
 */
package app.dialog;

import android.app.Activity;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.ads.ButtonActionClickListener;
import com.google.android.material.snackbar.Snackbar;
import com.dravador.musicat.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PurchaseCompletion extends Lambda implements Function1 {
    public final AlertDialog dialog;
    public final Button button;
    public final Activity activity;

    public PurchaseCompletion(AlertDialog dialog2, Button button2, Activity activity2) {
        super(1);
        this.dialog = dialog2;
        this.button = button2;
        this.activity = activity2;
    }

    @Override
    public Object invoke(Object result) {
        // The argument must be a Boolean: another type throws ClassCastException, and null throws
        // NullPointerException.
        if (((Boolean) result).booleanValue()) {
            dialog.dismiss();
        } else {
            button.setEnabled(false);
            // Duration -2 is Snackbar.LENGTH_INDEFINITE, so the bar stays until dismissed or its
            // action is used.
            final Snackbar snackbar = Snackbar.make(button.getRootView(), R.string.upgrade_need_auth, -2);
            snackbar.setAction(R.string.upgrade_set_auth,
                    new ButtonActionClickListener(button, activity));
            snackbar.show();
        }
        return Unit.INSTANCE;
    }
}

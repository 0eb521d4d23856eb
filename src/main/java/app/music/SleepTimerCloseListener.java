package app.music;

import android.content.DialogInterface;

import app.dialog.SleepTimerDialog;
import kotlin.jvm.internal.Intrinsics;

/**
 * ClickListener's type 3 (the sleep timer dialog's close button), moved into its own class so
 * the dialog builds without ClickListener's billing and lyrics-editor roles.
 */
public final class SleepTimerCloseListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 3:
                SleepTimerDialog sleepTimerDialog = (SleepTimerDialog) this.target;
                SleepTimerDialog.Companion sleepTimerDialog2 = SleepTimerDialog.Companion;
                Intrinsics.checkNotNullParameter(sleepTimerDialog, "this$0");
                sleepTimerDialog.dismiss();
                return;
        }
    }

    public SleepTimerCloseListener(SleepTimerDialog sleepTimerDialog) {
        this.type = 3;
        this.target = sleepTimerDialog;
    }
}

package tasks;

import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.bus.AppEnvironment;
import app.dialog.UpgradeManager;
import com.dravador.musicat.R;
import kotlin.jvm.internal.Ref;

/**
 * One second of the upgrade dialog's cancel countdown: shows the seconds left, and at zero stops
 * the timer and enables the cancel button. A dialog that is no longer showing stops the timer.
 */
public final class ButtonTickRunnable implements Runnable {
    public final Ref.IntRef countdown;
    public final UpgradeManager manager;
    public final Button button;
    public final AlertDialog dialog;

    public ButtonTickRunnable(Ref.IntRef countdown, UpgradeManager manager, Button button, AlertDialog dialog) {
        this.countdown = countdown;
        this.manager = manager;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        countdown.element--;
        if (countdown.element > 0 && dialog.isShowing()) {
            button.setText("-" + countdown.element);
            return;
        }
        manager.stopTimer();
        button.setEnabled(true);
        button.setText(AppEnvironment.getInstance().getString2(R.string.dialog_cancel));
    }
}

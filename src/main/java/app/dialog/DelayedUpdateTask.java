/*
 * Timer task that, on each run, posts a ButtonTickRunnable carrying the shared counter, the
 * manager, the button and the dialog onto the button's message queue.
 */
package app.dialog;

import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Ref;
import tasks.ButtonTickRunnable;

import java.util.TimerTask;

public final class DelayedUpdateTask extends TimerTask {
    public static final int START_VALUE = 0;
    public final Button button;
    /**
     * Shared mutable int; the same Ref object goes into every runnable, so successive ticks see
     * each other's changes.
     */
    public final Ref.IntRef callback;
    public final UpgradeManager billingManager;
    public final AlertDialog dialog;

    public DelayedUpdateTask(Button button2, Ref.IntRef callback2,
                             UpgradeManager billingManager2, AlertDialog dialog2) {
        this.button = button2;
        this.callback = callback2;
        this.billingManager = billingManager2;
        this.dialog = dialog2;
    }

    @Override
    public void run() {
        Button button2 = this.button;
        // run executes on the Timer's own thread, so the work is posted to the view's queue rather
        // than touching the button here.
        this.button.post(new ButtonTickRunnable(this.callback, this.billingManager, button2, this.dialog));
    }
}

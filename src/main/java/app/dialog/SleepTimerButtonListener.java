/*
 * Handles clicks on the sleep timer dialog's button by toggling the timer. When the timer is not
 * running, it stores a stop time in preferences, restarts the timer and refreshes the dialog's
 * status. Otherwise it stops the timer. In both cases it then relabels the button.
 */
package app.dialog;

import android.view.View;
import android.widget.Button;

import app.bus.AppPreferences;

/**
 * The sleep timer dialog's start/stop button (MultiClickListener kind 0, moved here so the sleep
 * timer does not depend on the player screen).
 */
public final class SleepTimerButtonListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public SleepTimerButtonListener(Button button, SleepTimerDialog dialog) {
        this.kind = 0;
        this.target = button;
        this.argument = dialog;
    }

    @Override
    public final void onClick(View view) {
        final Button button = (Button) this.target;
        SleepTimerDialog dialog = (SleepTimerDialog) this.argument;
        SleepTimerDialog.Companion companion = SleepTimerDialog.Companion;
        // The button stays disabled until its label has been updated at the end of the toggle.
        button.setEnabled(false);
        SleepTimerDialog.Companion companion2 = SleepTimerDialog.Companion;
        if (!SleepTimerDialog.isRunning()) {
            // The stop time is an absolute epoch second. For example, a 30-minute delay at now =
            // 1000 s gives 1800 + 1000 = 2800.
            int delaySeconds = AppPreferences.getInstance().getSleepTimerDelayInMins() * 60;
            long nowSeconds = System.currentTimeMillis() / 1000;
            AppPreferences preferences = AppPreferences.getInstance();
            preferences.sleepTimerStopSongAtTimeInSecs.setValue(preferences, AppPreferences.properties[56],
                    delaySeconds + nowSeconds);
            SleepTimerDialog.restartSleepTimer();
            dialog.updateStatus(dialog.rootView);
        } else {
            SleepTimerDialog.stopSleepTimer();
        }
        // The label is read after the toggle, so it reflects the new running state.
        button.setText(dialog.getButtonText());
        button.setEnabled(true);
    }
}

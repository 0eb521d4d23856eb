/*
 * Shows the sleep-timer dialog in a themed fragment activity and checks that its positive button
 * starts a countdown with time left. Timer state lives in the companion, so it is stopped before
 * and after the checks to keep other tests unaffected.
 */
package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.dravador.musicat.R;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerDialogTest {
    @Test
    public void startButtonStartsTheCountdown() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup so the dialog inflates under the app theme.
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
        // Clears any timer left running, so the not-running check below starts from a known state.
        SleepTimerDialog.Companion.stopSleepTimer();
        SleepTimerDialog.Companion.show(activity);
        ShadowLooper.idleMainLooper();

        SleepTimerDialog dialog = (SleepTimerDialog) activity.getSupportFragmentManager().findFragmentByTag(SleepTimerDialog.Companion.getLogTag());
        Button start = dialog.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(SleepTimerDialog.Companion.isRunning());
        start.performClick();

        assertTrue(SleepTimerDialog.Companion.isRunning());
        assertTrue(SleepTimerDialog.Companion.getRemainingSeconds() > 0);
        SleepTimerDialog.Companion.stopSleepTimer();
    }
}

/*
 * Drives the error-report screen from start to finish. It starts with an error text extra, which
 * must appear in the log view. The contact button must start an ACTION_SEND mail whose body ends
 * with the error and which has exactly one recipient. The refresh button must start MainActivity
 * and finish the report screen.
 */
package com.dravador.musicat.ui.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.amain.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportActivityTest {
    @Test
    public void showsTheErrorSendsItByMailAndRestartStartsMainActivity() {
        // The extra key is the literal "EXTRA_ERROR_TEXT", so the activity must read the same
        // string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorReportActivity.class)
                .putExtra("EXTRA_ERROR_TEXT", "java.lang.IllegalStateException: boom");
        ActivityController<ErrorReportActivity> controller = Robolectric.buildActivity(ErrorReportActivity.class, intent).setup();
        ErrorReportActivity activity = controller.get();

        assertEquals("java.lang.IllegalStateException: boom",
                ((TextView) activity.findViewById(R.id.tv_error_log)).getText().toString());

        activity.findViewById(R.id.btn_contact).performClick();
        // The mail intent is taken from the application's shadow, while the restart intent below
        // is taken from the activity's shadow.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // endsWith with a trailing newline means the error text must be the last line of the body,
        // followed by a line break.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("boom\n"));
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        activity.findViewById(R.id.btn_refresh).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing confirms the report screen closes itself after starting MainActivity,
        // instead of staying on the back stack.
        assertTrue(activity.isFinishing());
    }
}

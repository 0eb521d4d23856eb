/*
 * Runs with MusicatApplication as the Robolectric application and calls its onCreate directly. The
 * first test treats the start as a first run. It checks that ThemeManager returns the default
 * colours from resources and that AppPreferences values persist in the default shared preferences
 * under their property names. The second test installs a default uncaught-exception handler before
 * onCreate. It then checks that a crash on another thread starts ErrorReportActivity with the
 * stack trace and a MainActivity restart intent, and that the earlier handler still receives the
 * crash.
 */
package app.theme3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.bus.AppEnvironment;
import app.bus.AppPreferences;
import com.dravador.musicat.R;
import com.dravador.musicat.ui.amain.MainActivity;
import com.dravador.musicat.ui.error.ErrorReportActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MusicatApplication.class)
public class MusicatApplicationTest {
    @Test
    public void firstRunWritesThemeColoursAndPreferencesPersist() {
        Application app = RuntimeEnvironment.getApplication();
        // Statics may hold an earlier test's application: start this one as a first run.
        AppEnvironment.getInstance().setAppContext(app);
        AppPreferences.instance = null;
        // Robolectric has already created the application once; calling onCreate again after the
        // resets reruns its start-up against fresh preferences.
        app.onCreate();

        assertEquals(app.getColor(R.color.primary_default), ThemeManager.getPrimaryColor());
        assertEquals(app.getColor(R.color.accent_default), ThemeManager.getAccentColor());
        assertEquals(app.getColor(R.color.background_default), ThemeManager.getBackgroundColor());
        assertEquals(Color.BLACK, ThemeManager.getContrastColor());

        AppPreferences prefs = AppPreferences.getInstance();
        // The sleep-timer delay starts at 60 minutes.
        assertEquals(60, prefs.getSleepTimerDelayInMins());
        // The value is written through the property's delegate, which takes the owning preferences
        // object and the property descriptor from AppPreferences.properties.
        prefs.sleepTimerDelayInMins.setValue(prefs, AppPreferences.properties[58], 15);
        prefs.setTopLevelNavId(2);
        assertEquals(15, prefs.getSleepTimerDelayInMins());
        assertEquals(2, prefs.getTopLevelNavId());
        // Kept under the property's name in the file the settings screen uses.
        assertEquals(15, PreferenceManager.getDefaultSharedPreferences(app).getInt("sleepTimerDelayInMins", 0));
    }

    @Test
    public void aCrashShowsTheReportScreenAndGoesOnToThePreviousHandler() throws Exception {
        List<Throwable> previous = new ArrayList<>();
        // This handler is in place before onCreate and records what reaches it, so the last assert
        // can see whether the app's handler passes crashes on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previous.add(e));
        Application app = RuntimeEnvironment.getApplication();
        app.onCreate();

        IllegalStateException crash = new IllegalStateException("boom");
        Thread crashing = new Thread(() -> { throw crash; });
        crashing.start();
        // join makes sure the crash has been fully handled before anything is asserted.
        crashing.join();

        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(ErrorReportActivity.class.getName(), report.getComponent().getClassName());
        // The extra must hold the full trace exactly as Log.getStackTraceString formats it.
        assertEquals(Log.getStackTraceString(crash), report.getStringExtra("EXTRA_ERROR_TEXT"));
        Intent restart = report.getParcelableExtra("EXTRA_INTENT");
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The earlier handler got exactly this one throwable.
        assertEquals(List.of(crash), previous);
    }
}

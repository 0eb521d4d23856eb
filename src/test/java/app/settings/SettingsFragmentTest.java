/*
 * Hosts SettingsFragment in activities and checks that its preferences reach the rest of the app.
 * Toggling the keep-screen-on switch flips the value AppPreferences returns, and a colour change
 * followed by leaving the activity starts no new activity. The album-art widget switch both flips
 * its value and broadcasts an update to WidgetProvider3x1. setUp points AppEnvironment at the test
 * application and rebuilds the AppPreferences singleton, so each test reads the current
 * application's preferences.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.SwitchPreference;

import app.bus.AppEnvironment;
import app.bus.AppPreferences;
import app.player.PlayerFragmentTest;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.service.WidgetProvider3x1;
import com.dravador.musicat.ui.amain.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    @Before
    public void setUp() {
        AppEnvironment.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // The singleton is cleared before getInstance so the new instance is built against the
        // context set just above.
        AppPreferences.instance = null;
        AppPreferences.getInstance();
    }

    @Test
    public void switchWritesThePreferenceTheAppReads() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment fragment = new SettingsFragment();
        // commitNow creates the preference screen synchronously, so findPreference below already
        // finds its entries.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // Comparing against the value before the click keeps the test independent of the stored
        // default.
        boolean before = AppPreferences.getInstance().isKeepScreenOn();
        SwitchPreference keepScreenOn = fragment.findPreference("keepScreenOn");
        keepScreenOn.performClick();

        assertEquals(!before, AppPreferences.getInstance().isKeepScreenOn());
    }

    @Test
    public void leavingTheAppAfterAColourChangeDoesNotReopenIt() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        SettingsFragment fragment = new SettingsFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The change listener is called directly with 0xFF00FF00, an opaque green ARGB colour.
        fragment.onPreferenceChange(fragment.findPreference("pref_color_accent"), 0xFF00FF00);

        // The activity is finished and then walked through pause, stop and destroy, so any restart
        // triggered by the colour change would be queued on the way out.
        controller.get().finish();
        controller.pause().stop().destroy();

        // Robolectric returns null here when nothing was started.
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void widgetSettingUpdatesTheWidget() {
        // launch from PlayerFragmentTest gives a MainActivity with a bound MusicService; the
        // service array is not used afterwards.
        MainActivity activity = PlayerFragmentTest.launch(new MusicService[1]);
        SettingsFragment fragment = new SettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Clearing earlier broadcasts makes get(0) below the broadcast caused by this click.
        shadowOf(activity.getApplication()).clearBroadcastIntents();

        boolean before = AppPreferences.getInstance().getWidgetWithAlbumArt();
        ((SwitchPreference) fragment.findPreference("widgetWithAlbumArt")).performClick();

        assertEquals(!before, AppPreferences.getInstance().getWidgetWithAlbumArt());
        Intent update = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("MusicServiceAction.app_widget.update", update.getAction());
        assertEquals(WidgetProvider3x1.class.getName(), update.getComponent().getClassName());
    }
}

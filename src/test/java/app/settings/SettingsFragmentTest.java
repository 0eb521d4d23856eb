package app.settings;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.SwitchPreference;

import app.bus.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    @Test
    public void switchWritesThePreferenceTheAppReads() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment fragment = new SettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        boolean before = AppPreferences.getInstance().isKeepScreenOn();
        SwitchPreference keepScreenOn = fragment.findPreference("keepScreenOn");
        keepScreenOn.performClick();

        assertEquals(!before, AppPreferences.getInstance().isKeepScreenOn());
    }
}

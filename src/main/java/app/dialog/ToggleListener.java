/*
 * Stateless checkbox listener, shared through instance, that saves each change of checked state as
 * the sleepTimerPlayLastSongToEnd preference.
 */
package app.dialog;

import android.widget.CompoundButton;

import app.bus.AppPreferences;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public static final ToggleListener instance = new ToggleListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.sleepTimerPlayLastSongToEnd.setValue(preferences, AppPreferences.properties[57], isChecked);
    }
}

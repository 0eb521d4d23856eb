/*
 * Stateless switch listener that stores the new checked state in the playlistAllowDuplicates
 * preference of the shared AppPreferences. One shared instance can serve any such switch.
 */
package app.playlist;

import android.widget.CompoundButton;

import app.bus.AppPreferences;

public final class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
   public static final SettingsCheckedListener INSTANCE = new SettingsCheckedListener();

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      AppPreferences preferences = AppPreferences.instanceHolder.get();
      preferences.playlistAllowDuplicates.setValue(preferences, AppPreferences.properties[68], checked);
   }
}

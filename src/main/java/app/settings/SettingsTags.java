/*
 * Holds the log tag taken from SettingsFragment's simple name.
 */
package app.settings;

public final class SettingsTags {

    public static final String TAG = SettingsFragment.class.getSimpleName();
}

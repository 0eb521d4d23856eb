/*
 * Forwards each shared-preference change to every listener function in the AppPreferences
 * listeners map, passing the changed key.
 */
package app.bus;

import android.content.SharedPreferences;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final AppPreferences preferences;

    public PrefsChangeListener(final AppPreferences appPreferences) {
        this.preferences = appPreferences;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String kee) {
        AppPreferences appPreferences = this.preferences;
        for (Map.Entry<Object, Function1<String, Unit>> value : appPreferences.listeners.entrySet()) {
            // The map keys are ignored; only the value functions are called, in the map's
            // iteration order.
            value.getValue().invoke(kee);
        }
    }
}

/*
 * Validates text typed into a sleep-timer minutes field and saves it as sleepTimerDelayInMins when
 * it is a whole number from 1 to 999; anything else is replaced by the stored delay.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import app.bus.AppPreferences;

public final class TimeInputWatcher implements TextWatcher {
    @Override
    public void afterTextChanged(Editable editable) {
        try {
            int parseInt = Integer.parseInt(String.valueOf(editable));
            if (1 <= parseInt && parseInt <= 999) {
                AppPreferences preferences = AppPreferences.getInstance();
                preferences.sleepTimerDelayInMins.setValue(preferences, AppPreferences.properties[58], parseInt);
                return;
            }
            // Out-of-range values throw so they share the recovery path with unparsable text.
            throw new IllegalArgumentException("input number out of range");
        } catch (Throwable error) {
            // Any failure, such as empty text, 1000 or abc, replaces the text with the stored
            // delay; the inner catch drops errors from that editing, so this method never throws.
            try {
                if (editable != null) {
                    editable.clear();
                }
                if (editable != null) {
                    editable.append(String.valueOf(AppPreferences.getInstance().getSleepTimerDelayInMins()));
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}

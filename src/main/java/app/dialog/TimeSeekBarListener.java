/*
 * Keeps a sleep-timer seek bar and its timeText field in step: each progress change shows progress
 * plus one in the text, and changes the user makes are also saved as the sleep-timer delay.
 */
package app.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import app.bus.AppPreferences;
import com.dravador.musicat.R;

public final class TimeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final View rootView;

    public TimeSeekBarListener(View view) {
        this.rootView = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress starts at 0 but the delay at 1, so progress 0 means 1 minute and 29 means 30.
        int minutes = progress + 1;
        // Changes made in code only update the text and do not write the preference back.
        if (fromUser) {
            AppPreferences preferences = AppPreferences.getInstance();
            preferences.sleepTimerDelayInMins.setValue(preferences, AppPreferences.properties[58], minutes);
        }
        ((EditText) rootView.findViewById(R.id.timeText)).setText(String.valueOf(minutes));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

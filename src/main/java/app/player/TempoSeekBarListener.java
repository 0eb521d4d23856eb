/*
 * Maps seek bar positions to a tempo in steps of 0.01 and writes it into the title view after the
 * tempo label. It passes the tempo to the owner only for changes the user made.
 */
package app.player;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravador.musicat.R;

import app.bus.AppEnvironment;
import app.music.StringFormatter;

/**
 * Shows the tempo of the seek bar and applies it when the user moved it.
 */
public final class TempoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public TempoSeekBarListener(VolumeControl owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // the lowest position still gives the smallest step
        float tempo = 0.01F;
        // Position 1 also gives 0.01, so positions 0 and 1 map to the same tempo. Position 100
        // gives 1.00 and 150 gives 1.50.
        if (value != 0) {
            tempo = 0.01F * value;
        }
        String title = StringFormatter.format(
                new Object[]{AppEnvironment.getInstance().getString2(R.string.tempo_title), tempo}, 2, "%s %.02f",
                "java.lang.String.format(format, *args)");
        ((TextView) view.findViewById(R.id.title)).setText(title);

        // Changes made by code only relabel the title; setTempo and updateDisplay are skipped.
        if (fromUser) {
            owner.setTempo(tempo, true);
            owner.updateDisplay();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
    public final VolumeControl owner;
    public final View view;
}

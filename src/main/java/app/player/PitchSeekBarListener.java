/*
 * Maps seek bar positions to a pitch and writes it into the title view after the pitch label. It
 * passes the pitch to the owner only for changes the user made.
 */
package app.player;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravador.musicat.R;

import app.bus.AppEnvironment;
import app.music.StringFormatter;

/**
 * Shows the pitch of the seek bar and applies it when the user moved it.
 */
public final class PitchSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public PitchSeekBarListener(VolumeControl owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // steps of 0.1 semitones, starting at -12
        float pitch = value * 0.1F - 12.0F;
        // Two decimals, so -0.5 shows as "-0.50" after the label.
        String title = StringFormatter.format(
                new Object[]{AppEnvironment.getInstance().getString2(R.string.pitch_semi_title), pitch}, 2, "%s %.02f",
                "java.lang.String.format(format, *args)");
        ((TextView) view.findViewById(R.id.title)).setText(title);

        // Changes made by code only relabel the title; setPitch and updateDisplay are skipped.
        if (fromUser) {
            owner.setPitch(pitch, true);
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

/*
 * Keeps the preview player in step with user drags on the seek bar; progress changes made in code
 * are ignored, as are touch start and stop.
 */
package app.ui.preview;

import android.widget.SeekBar;

import com.dravador.musicat.ui.amain.MusicPreviewActivity;

public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final MusicPreviewActivity activity;

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        if (z) {
            // Progress is treated as a percentage of duration: 25 of a 200000 duration seeks to
            // 50000.
            this.activity.player.seekTo((this.activity.player.getDuration() * i) / 100);
            MusicPreviewActivity.postProgress(this.activity, 0, 1);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public ProgressSeekListener(MusicPreviewActivity musicPreviewActivity) {
        this.activity = musicPreviewActivity;
    }
}

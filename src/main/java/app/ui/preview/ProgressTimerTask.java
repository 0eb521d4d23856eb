/*
 * Runs on the timer's background thread, so the seek bar value is delivered through a kind-0
 * UiTask on the UI thread rather than set directly.
 */
package app.ui.preview;

import android.widget.SeekBar;

import com.dravador.musicat.ui.amain.MusicPreviewActivity;

import java.util.TimerTask;

// While playing, maps the elapsed/duration fraction onto the seek bar's range and posts the
// update to the UI thread.
public final class ProgressTimerTask extends TimerTask {
    public final MusicPreviewActivity activity;

    @Override
    public void run() {
        try {
            if (this.activity.player.isPlaying()) {
                // Position 30000 of 120000 gives 0.25, and with a bar maximum of 100 that is 25.
                // The double cast keeps the division from truncating to 0.
                double fraction = (double) this.activity.player.getPosition() / this.activity.player.getDuration();
                com.dravador.musicat.databinding.ActivityMusicPreviewBinding binding = this.activity.binding;
                double max = fraction * ((SeekBar) binding.seekbar).getMax();
                MusicPreviewActivity musicPreviewActivity = this.activity;
                musicPreviewActivity.runOnUiThread(new UiTask(musicPreviewActivity, (int) max));
            }
        } catch (Throwable unused) {
        }
    }

    public ProgressTimerTask(MusicPreviewActivity musicPreviewActivity) {
        this.activity = musicPreviewActivity;
    }
}

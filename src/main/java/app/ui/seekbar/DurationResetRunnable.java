/*
 * Runnable that, when run, clears the video duration text shown by the given YouTube player seek
 * bar.
 */
package app.ui.seekbar;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;

public final class DurationResetRunnable implements Runnable {
        public final YouTubePlayerSeekBar seekBar;
        @Override
        public final void run() {
            // The empty string blanks the label rather than hiding the view.
            this.seekBar.getVideoDurationTextView().setText("");
        }

        public DurationResetRunnable(YouTubePlayerSeekBar seekBar) {
            this.seekBar = seekBar;
        }
    }

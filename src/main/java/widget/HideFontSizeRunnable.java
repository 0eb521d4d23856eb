package widget;

import android.view.View;

import com.dravador.musicat.ui.library.player.LyricsViewPanel;

/** Hides the lyrics panel's font-size label a while after it was shown. */
public final class HideFontSizeRunnable implements Runnable {
    public final LyricsViewPanel panel;

    public HideFontSizeRunnable(LyricsViewPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (panel.binding != null) panel.binding.fontSize.setVisibility(View.GONE);
    }
}

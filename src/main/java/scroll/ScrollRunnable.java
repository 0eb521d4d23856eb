package scroll;

import com.dravador.musicat.ui.widget.lyricsview.LrcRenderView;

/** The LRC list's render tick: highlight the line for the position, then schedule the next tick. */
public final class ScrollRunnable implements Runnable {
    public final LrcRenderView view;

    public ScrollRunnable(LrcRenderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (!view.isRendering) return;
        view.renderLyrics();
        view.scheduleSeekUpdate();
    }
}

package lrcview;

import com.dravador.musicat.ui.widget.lyricsview.LrcRenderView;

/** Kind 0 turns the list's auto-scroll back on after the user stopped scrolling. */
public final class PendingRunnable implements Runnable {
    public final LrcRenderView view;
    public final int kind;

    public PendingRunnable(LrcRenderView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        view.autoScroll = true;
    }
}

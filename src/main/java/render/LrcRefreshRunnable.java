package render;

import com.dravador.musicat.ui.widget.lyricsview.LrcRenderView;

/** Kind 1 redraws the LRC/TXT rows after the font size changed. */
public final class LrcRefreshRunnable implements Runnable {
    public final LrcRenderView view;
    public final int kind;

    public LrcRefreshRunnable(LrcRenderView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (view.adapter != null) view.adapter.notifyDataSetChanged();
    }
}

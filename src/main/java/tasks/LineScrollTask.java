/*
 * A Runnable that scrolls the lyrics list so that one line's row sits at the list's vertical
 * centre.
 */
package tasks;

import android.view.View;

import app.lyrics3.LyricLine;

import com.dravador.musicat.ui.widget.lyricsview.LrcRenderView;

/** Smoothly centres the highlighted line in the LRC list. */
public final class LineScrollTask implements Runnable {
    public final LrcRenderView view;
    public final LyricLine line;

    public LineScrollTask(LrcRenderView view, LyricLine line) {
        this.view = view;
        this.line = line;
    }

    @Override
    public void run() {
        if (line == null) return;
        // tag holds the line's row view, or null when no row is bound; the cast throws if it holds
        // anything else.
        View row = (View) line.tag;
        int half = row == null ? 0 : row.getHeight() / 2;
        // The offset puts the row's middle at the list's middle. For example, an 800 px list and a
        // 60 px row give a top offset of 370, animated over 300 ms.
        view.smoothScrollToPositionFromTop(line.index, view.getHeight() / 2 - half, 300);
    }
}

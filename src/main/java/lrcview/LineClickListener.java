package lrcview;

import android.view.View;

import com.dravador.musicat.ui.widget.lyricsview.LrcRenderView;

/** A tap on an LRC line seeks the player to that line (less the sync offset). */
public final class LineClickListener implements View.OnClickListener {
    public final LrcRenderView view;
    public final int position;

    public LineClickListener(LrcRenderView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (view.renderCallback != null && view.lyricLines != null && position < view.lyricLines.size()) {
            view.renderCallback.seekTo(view.lyricLines.get(position).timeMs - view.syncOffset);
        }
    }
}

package render;

import com.dravador.musicat.ui.widget.lyricsview.AssRenderView;

/** Wakes the ASS render loop after a new track or frame was set. */
public final class LyricsRenderHelper {
    public static void refresh(AssRenderView view) {
        if (view != null) view.setRenderLyricsType(view.renderLyricsType);
    }
}

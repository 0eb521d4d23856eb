package render;

import app.bus.AppPreferences;

import com.dravador.musicat.ui.widget.lyricsview.AssRenderView;

import subtitle.AssStyle;

/** Applies the stored ASS font size to the view's two lyric styles. */
public final class AssRenderHelper {
    public static void refreshFontSize(AssRenderView view) {
        int size = AppPreferences.getInstance().getLyricsAssFontSize();
        view.setStyles(new AssStyle[]{
                new AssStyle("lyr1", size, 0xFF, 0x0, 0xFFFFFF, 0x0),
                new AssStyle("lyr2", size, 0xFF, 0x0, 0xFFFFFF, 0x0),
        });
    }
}

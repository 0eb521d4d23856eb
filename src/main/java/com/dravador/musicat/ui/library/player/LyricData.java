/*
 * Holds final references to the views of the lyrics panel, all set once through the constructor.
 * It covers the ASS renderer, two LRC-type renderers (one for LRC and one for plain text), the
 * scrim, the progress bar and the font-size, next-renderer, options and sync controls.
 */
package com.dravador.musicat.ui.library.player;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravador.musicat.ui.widget.lyricsview.AssRenderView;
import com.dravador.musicat.ui.widget.lyricsview.LrcRenderView;

/** View binding of panel_lyrics_view. */
public final class LyricData {
    public final FrameLayout root;
    public final AssRenderView assRender;
    public final FrameLayout container;
    public final TextView fontSize;
    public final LrcRenderView lrcRender;
    public final ImageView lyricsScrim;
    public final ImageButton nextFontSize;
    public final TextView nextRender;
    public final ProgressBar progressbar;
    public final ImageButton toggleLyricsOptions;
    public final ImageButton toggleSyncPopup;
    public final LrcRenderView txtRender;

    /**
     * Views are matched by position. lrcRender and txtRender share a type, so swapping them would
     * compile.
     */
    public LyricData(FrameLayout root, AssRenderView assRender, FrameLayout container, TextView fontSize,
                     LrcRenderView lrcRender, ImageView lyricsScrim, ImageButton nextFontSize, TextView nextRender,
                     ProgressBar progressbar, ImageButton toggleLyricsOptions, ImageButton toggleSyncPopup,
                     LrcRenderView txtRender) {
        this.root = root;
        this.assRender = assRender;
        this.container = container;
        this.fontSize = fontSize;
        this.lrcRender = lrcRender;
        this.lyricsScrim = lyricsScrim;
        this.nextFontSize = nextFontSize;
        this.nextRender = nextRender;
        this.progressbar = progressbar;
        this.toggleLyricsOptions = toggleLyricsOptions;
        this.toggleSyncPopup = toggleSyncPopup;
        this.txtRender = txtRender;
    }
}

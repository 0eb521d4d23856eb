/*
 * Handles a click on a LyricsViewPanel, with the action chosen by kind. Kind 0 passes the click to
 * the panel's lyrics-options toggle. Any other value switches the panel to the fallback render
 * mode that the panel computes from its current renderMode.
 */
package app.player;

import android.view.View;

import com.dravador.musicat.ui.library.player.LyricsViewPanel;
import kotlin.jvm.internal.Intrinsics;

public final class LyricsPanelClickListener implements View.OnClickListener {
    public final int kind;
    public final LyricsViewPanel panel;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                LyricsViewPanel.onToggleLyricsOptionsClick(panel, view);
                return;
            default:
                LyricsViewPanel lyricsViewPanel = this.panel;
                int defaultState = LyricsViewPanel.DEFAULT_STYLE;
                Intrinsics.checkNotNullParameter(lyricsViewPanel, "this$0");
                lyricsViewPanel.switchRenderMode(lyricsViewPanel.getFallbackRenderMode(lyricsViewPanel.renderMode));
                return;
        }
    }

    public LyricsPanelClickListener(LyricsViewPanel panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }
}

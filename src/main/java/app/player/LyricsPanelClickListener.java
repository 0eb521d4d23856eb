package app.player;

import android.view.View;

import com.dravador.musicat.ui.library.player.LyricsViewPanel;
import d6.e_2;

/**
 * Shared by two lyrics panel buttons. Kind 0 toggles the options; any other kind advances
 * displayMode to the next mode and applies it.
 */
public final class LyricsPanelClickListener implements View.OnClickListener {
    public final int kind;
    public final LyricsViewPanel panel;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                LyricsViewPanel.onToggleOptionsClick(panel, view);
                return;
            default:
                LyricsViewPanel lyricsViewPanel = this.panel;
                int defaultState = LyricsViewPanel.DEFAULT_STATE;
                e_2.f(lyricsViewPanel, "this$0");
                lyricsViewPanel.setDisplayMode(lyricsViewPanel.nextDisplayMode(lyricsViewPanel.displayMode));
                return;
        }
    }

    public LyricsPanelClickListener(LyricsViewPanel panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }
}

/*
 * Handles a click on a LyricsViewPanel, with the action chosen by kind. Kind 0 shows or hides the
 * panel's SyncOffsetFragment (scrimController). Any other value steps the panel's font size
 * through onNextFontSizeClick.
 */
package app.player;

import android.view.View;

import com.dravador.musicat.ui.library.player.LyricsViewPanel;
import kotlin.jvm.internal.Intrinsics;
import app.lyrics.SyncOffsetFragment;

public final class LyricsPanelToggleListener implements View.OnClickListener {
    public final int kind;
    public final LyricsViewPanel panel;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                LyricsViewPanel lyricsViewPanel = this.panel;
                int defaultState = LyricsViewPanel.DEFAULT_STYLE;
                Intrinsics.checkNotNullParameter(lyricsViewPanel, "this$0");
                SyncOffsetFragment syncOffsetFragment = lyricsViewPanel.scrimController;
                View shownView = syncOffsetFragment.view;
                boolean visible = false;
                // Visibility 0 is View.VISIBLE, so a null view, INVISIBLE and GONE all count as
                // hidden and lead to the show path.
                if (shownView != null && shownView.getVisibility() == 0) {
                    visible = true;
                }
                if (visible) {
                    syncOffsetFragment.hide();
                    return;
                }
                View hiddenView = syncOffsetFragment.view;
                // If the fragment has no view yet, there is nothing to show, so the click does
                // nothing.
                if (hiddenView == null) {
                    return;
                }
                hiddenView.setVisibility(0);
                return;
            default:
                LyricsViewPanel.onNextFontSizeClick(panel, view);
                return;
        }
    }

    public LyricsPanelToggleListener(LyricsViewPanel panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }
}

package app.player;

import android.view.ViewGroup;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.library.player.LyricsViewPanel;
import d6.e_2;

/**
 * Kind 0 refreshes the tempo/pitch controller; any other kind reloads lyrics into the lyrics
 * panel.
 */
public final class PlayerDelayedTask implements Runnable {
    public final int kind;
    public final PlayerFragment player;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PlayerFragment playerFragment = player;
                PlayerFragment companion = PlayerFragment.Companion;
                e_2.f(playerFragment, "this$0");
                playerFragment.getTempoPitchController().refresh();
                return;
            default:
                PlayerFragment playerFragment2 = player;
                PlayerFragment companion2 = PlayerFragment.Companion;
                e_2.f(playerFragment2, "this$0");
                ViewGroup viewGroup = playerFragment2.rootView;
                // An unset rootView ends in an exception, whereas a missing lyrics panel is simply
                // skipped.
                if (viewGroup == null) {
                    e_2.n("rootView");
                    throw null;
                }
                LyricsViewPanel lyricsViewPanel = (LyricsViewPanel) viewGroup.findViewById(R.id.lyrics_view_panel);
                if (lyricsViewPanel == null) {
                    return;
                }
                lyricsViewPanel.refreshLyrics(playerFragment2, playerFragment2.seekCallback, false);
                return;
        }
    }

    public PlayerDelayedTask(PlayerFragment playerFragment, int kind) {
        this.kind = kind;
        this.player = playerFragment;
    }
}

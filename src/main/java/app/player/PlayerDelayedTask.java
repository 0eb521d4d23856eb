/*
 * Runnable posted for deferred player work, chosen by kind. Kind 0 has the fragment's tempo/pitch
 * controller refresh its volume bar. Any other value finds the lyrics panel inside the fragment's
 * rootView and has it reload lyrics, passing the fragment and its seekCallback.
 */
package app.player;

import android.view.ViewGroup;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.library.player.LyricsViewPanel;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerDelayedTask implements Runnable {
    public final int kind;
    public final PlayerFragment player;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PlayerFragment playerFragment = player;
                PlayerFragment.Companion companion = PlayerFragment.Companion;
                Intrinsics.checkNotNullParameter(playerFragment, "this$0");
                playerFragment.getTempoPitchController().refreshVolumeBar();
                return;
            default:
                PlayerFragment playerFragment2 = player;
                PlayerFragment.Companion companion2 = PlayerFragment.Companion;
                Intrinsics.checkNotNullParameter(playerFragment2, "this$0");
                ViewGroup viewGroup = playerFragment2.rootView;
                // rootView is a late-initialized property. If this runs before rootView is set, it
                // throws UninitializedPropertyAccessException instead of skipping quietly.
                if (viewGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }
                LyricsViewPanel lyricsViewPanel = (LyricsViewPanel) viewGroup.findViewById(R.id.lyrics_view_panel);
                // If the layout has no lyrics panel, nothing is refreshed.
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

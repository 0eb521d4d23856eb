/*
 * Long-click handler that calls the fragment's shareCurrentSong(true) and returns that result as
 * whether the long click was consumed. PlayerLongClickListener does the same with false.
 */
package app.player;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerLongClickAlternateListener implements View.OnLongClickListener {
    public final PlayerFragment player;

    @Override
    public final boolean onLongClick(View view) {
        PlayerFragment playerFragment = player;
        PlayerFragment.Companion companion = PlayerFragment.Companion;
        Intrinsics.checkNotNullParameter(playerFragment, "this$0");
        return playerFragment.shareCurrentSong(true);
    }

    public PlayerLongClickAlternateListener(PlayerFragment playerFragment) {
        this.player = playerFragment;
    }
}

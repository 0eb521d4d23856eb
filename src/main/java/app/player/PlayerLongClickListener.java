/*
 * Long-click handler that calls the fragment's shareCurrentSong(false) and returns that boolean as
 * whether the long click was consumed. The alternate listener passes true instead.
 */
package app.player;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerLongClickListener implements View.OnLongClickListener {
    public final PlayerFragment player;

    @Override
    public final boolean onLongClick(View view) {
        PlayerFragment playerFragment = player;
        PlayerFragment.Companion companion = PlayerFragment.Companion;
        Intrinsics.checkNotNullParameter(playerFragment, "this$0");
        return playerFragment.shareCurrentSong(false);
    }

    public PlayerLongClickListener(PlayerFragment playerFragment) {
        this.player = playerFragment;
    }
}

package app.player;

import android.view.View;

import d6.e_2;

/**
 * Same as PlayerLongClickListener but passes true to shareCurrentSong. The result reports whether
 * the long press was consumed.
 */
public final class PlayerLongClickAlternateListener implements View.OnLongClickListener {
    public final PlayerFragment player;

    @Override
    public final boolean onLongClick(View view) {
        PlayerFragment playerFragment = player;
        PlayerFragment companion = PlayerFragment.Companion;
        e_2.f(playerFragment, "this$0");
        return playerFragment.shareCurrentSong(true);
    }

    public PlayerLongClickAlternateListener(PlayerFragment playerFragment) {
        this.player = playerFragment;
    }
}

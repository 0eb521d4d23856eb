package app.player;

import android.view.View;

import d6.e_2;

/**
 * Shares the current song with flag false. The return value tells Android whether the long press
 * was consumed.
 */
public final class PlayerLongClickListener implements View.OnLongClickListener {
    public final PlayerFragment player;

    @Override
    public final boolean onLongClick(View view) {
        PlayerFragment playerFragment = player;
        PlayerFragment companion = PlayerFragment.Companion;
        e_2.f(playerFragment, "this$0");
        return playerFragment.shareCurrentSong(false);
    }

    public PlayerLongClickListener(PlayerFragment playerFragment) {
        this.player = playerFragment;
    }
}

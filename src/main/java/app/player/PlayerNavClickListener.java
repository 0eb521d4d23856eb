package app.player;

import android.view.View;

import d6.e_2;

/**
 * Both kinds go through the fragment's actionHandler. Kind 0 passes a PlayerNavHandler; any other
 * kind passes a PlayerNavAlternateHandler.
 */
public final class PlayerNavClickListener implements View.OnClickListener {
    public final int kind;
    public final PlayerFragment player;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                PlayerFragment playerFragment = player;
                PlayerFragment companion = PlayerFragment.Companion;
                e_2.f(playerFragment, "this$0");
                playerFragment.actionHandler.handle(new PlayerNavHandler(playerFragment));
                return;
            default:
                PlayerFragment playerFragment2 = player;
                PlayerFragment companion2 = PlayerFragment.Companion;
                e_2.f(playerFragment2, "this$0");
                playerFragment2.actionHandler.handle(new PlayerNavAlternateHandler(playerFragment2));
                return;
        }
    }

    public PlayerNavClickListener(PlayerFragment playerFragment, int kind) {
        this.kind = kind;
        this.player = playerFragment;
    }
}

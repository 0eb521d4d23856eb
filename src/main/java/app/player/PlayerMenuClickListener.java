package app.player;

import android.view.View;

import d6.e_2;

/**
 * Kind 0 calls isDismissible and does not use its result. Kinds 1, 2 and any other hand a handler
 * to actionHandler.
 */
public final class PlayerMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final PlayerFragment player;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                PlayerFragment playerFragment = player;
                PlayerFragment companion = PlayerFragment.Companion;
                e_2.f(playerFragment, "this$0");
                playerFragment.isDismissible();
                return;
            case 1:
                PlayerFragment playerFragment2 = player;
                PlayerFragment companion2 = PlayerFragment.Companion;
                e_2.f(playerFragment2, "this$0");
                // PlayerStopHandler calls togglePlayback, so this button pauses or resumes
                // playback rather than only stopping it.
                playerFragment2.actionHandler.handle(new PlayerStopHandler(playerFragment2));
                return;
            case 2:
                PlayerFragment playerFragment3 = player;
                PlayerFragment companion3 = PlayerFragment.Companion;
                e_2.f(playerFragment3, "this$0");
                playerFragment3.actionHandler.handle(new PlayerMenuHandler(playerFragment3));
                return;
            default:
                PlayerFragment playerFragment4 = player;
                PlayerFragment companion4 = PlayerFragment.Companion;
                e_2.f(playerFragment4, "this$0");
                playerFragment4.actionHandler.handle(new PlayerMenuAlternateHandler(playerFragment4));
                return;
        }
    }

    public PlayerMenuClickListener(PlayerFragment playerFragment, int kind) {
        this.kind = kind;
        this.player = playerFragment;
    }
}

/*
 * Handles a player-control click, chosen by kind. Kind 0 calls the fragment's isDismissible() and
 * drops the result. Kinds 1 and 2, and any other value, pass an action object to the fragment's
 * progress updater through schedule: PlayerStopHandler, ToggleShuffleAction or PauseAction. The
 * click itself does no other work.
 */
package app.player;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final PlayerFragment player;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                PlayerFragment playerFragment = player;
                PlayerFragment.Companion companion = PlayerFragment.Companion;
                Intrinsics.checkNotNullParameter(playerFragment, "this$0");
                // Only the call's side effects matter here, since the returned value is ignored.
                playerFragment.isDismissible();
                return;
            case 1:
                PlayerFragment playerFragment2 = player;
                PlayerFragment.Companion companion2 = PlayerFragment.Companion;
                Intrinsics.checkNotNullParameter(playerFragment2, "this$0");
                // PlayerStopHandler's invoke calls togglePlayback, so this action plays or pauses
                // rather than stopping.
                playerFragment2.getProgressUpdater().schedule(new PlayerStopHandler(playerFragment2));
                return;
            case 2:
                PlayerFragment playerFragment3 = player;
                PlayerFragment.Companion companion3 = PlayerFragment.Companion;
                Intrinsics.checkNotNullParameter(playerFragment3, "this$0");
                playerFragment3.getProgressUpdater().schedule(new ToggleShuffleAction(playerFragment3));
                return;
            default:
                PlayerFragment playerFragment4 = player;
                PlayerFragment.Companion companion4 = PlayerFragment.Companion;
                Intrinsics.checkNotNullParameter(playerFragment4, "this$0");
                playerFragment4.getProgressUpdater().schedule(new PauseAction(playerFragment4));
                return;
        }
    }

    public PlayerMenuClickListener(PlayerFragment playerFragment, int kind) {
        this.kind = kind;
        this.player = playerFragment;
    }
}

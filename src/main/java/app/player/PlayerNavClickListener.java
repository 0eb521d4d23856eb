/*
 * Handles a click by passing a player action, built with the fragment, to the fragment's progress
 * updater through schedule. Kind 0 schedules ToggleRepeatAction and any other value schedules
 * PlayAction. The listener does nothing else on the click.
 */
package app.player;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerNavClickListener implements View.OnClickListener {
    public final int kind;
    public final PlayerFragment player;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                PlayerFragment playerFragment = player;
                PlayerFragment.Companion companion = PlayerFragment.Companion;
                Intrinsics.checkNotNullParameter(playerFragment, "this$0");
                playerFragment.getProgressUpdater().schedule(new ToggleRepeatAction(playerFragment));
                return;
            default:
                PlayerFragment playerFragment2 = player;
                PlayerFragment.Companion companion2 = PlayerFragment.Companion;
                Intrinsics.checkNotNullParameter(playerFragment2, "this$0");
                playerFragment2.getProgressUpdater().schedule(new PlayAction(playerFragment2));
                return;
        }
    }

    /**
     * Only 0 is special. Every other kind falls to the default branch and schedules PlayAction.
     */
    public PlayerNavClickListener(PlayerFragment playerFragment, int kind) {
        this.kind = kind;
        this.player = playerFragment;
    }
}

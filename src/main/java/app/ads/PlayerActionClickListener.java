package app.ads;

import android.view.View;

import kotlin.jvm.functions.Function0;
import app.player.PlayerFragment;
import app.player.RepeatController;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.dravador.musicat.service.MusicService;

/**
 * One listener for three actions, chosen by the constructor. Case 0 runs an optional action and
 * dismisses. Case 1 runs an action on a snackbar. Case 2 stores point B of A-B repeat.
 */
public final class PlayerActionClickListener implements View.OnClickListener {
    public final Object first;
    public final Object second;
    public final int $id;

    public PlayerActionClickListener(Function0 function0, BaseAd baseAd) {
        this.$id = 0;
        this.first = function0;
        this.second = baseAd;
    }

    public PlayerActionClickListener(Function0 function0, Snackbar snackbar) {
        this.$id = 1;
        this.first = function0;
        this.second = snackbar;
    }

    public PlayerActionClickListener(PlayerFragment playerFragment, RepeatController repeatController) {
        this.$id = 2;
        this.first = playerFragment;
        this.second = repeatController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.$id) {
            case 0: {
                Function0 action = (Function0) this.first;
                BaseAd owner = (BaseAd) this.second;
                // The action is optional. The owner is dismissed either way.
                if (action != null) {
                    action.invoke();
                }
                owner.dismiss();
                return;
            }
            case 1: {
                Function0 action = (Function0) this.first;
                BaseTransientBottomBar sb = (Snackbar) this.second;
                action.invoke();
                sb.dismiss();
                return;
            }
            default: {
                PlayerFragment player = (PlayerFragment) this.first;
                RepeatController controller = (RepeatController) this.second;
                MusicService service = player.getMusicService();
                // Stores the current position as point B, or 0 when there is no service, then refreshes the
                // repeat controller.
                long position = service == null ? 0L : service.getPosition();
                MusicService service1 = player.getMusicService();
                if (service1 != null) {
                    service1.setStoredSeek(position);
                }
                controller.updateRepeatUi();
                return;
            }
        }
    }
}

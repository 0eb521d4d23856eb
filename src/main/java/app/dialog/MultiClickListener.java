/*
 * One click listener serving two PlayerFragment actions, chosen by which constructor built it.
 * Kind 1 forwards the click to the fragment's menu handler with the stored MenuItem. Any other
 * kind saves the service's current playback position, then refreshes the repeat controls. target
 * and argument are stored untyped and cast back in onClick according to kind.
 */
package app.dialog;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import app.bus.AppPreferences;
import app.player.PlayerFragment;
import app.player.RepeatController;
import com.dravador.musicat.service.MusicService;

public final class MultiClickListener implements View.OnClickListener {
    /**
     * 1 for the menu-item form, 2 for the repeat-controller form; only the constructors set it, so
     * the casts in onClick match.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public MultiClickListener(PlayerFragment player, MenuItem menuItem) {
        this.kind = 1;
        this.target = player;
        this.argument = menuItem;
    }

    public MultiClickListener(PlayerFragment player, RepeatController repeatController) {
        this.kind = 2;
        this.target = player;
        this.argument = repeatController;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1: {
                final PlayerFragment player = (PlayerFragment) this.target;
                MenuItem menuItem = (MenuItem) this.argument;
                PlayerFragment.Companion companion = PlayerFragment.Companion;
                player.onMenuItemClick(menuItem);
                return;
            }
            // Kind 2 lands here, as would any kind other than 1.
            default: {
                final PlayerFragment player = (PlayerFragment) this.target;
                RepeatController repeatController = (RepeatController) this.argument;
                MusicService musicService = player.getMusicService();
                // A missing service yields position 0, but the store below is then skipped, since
                // the service is read again and checked.
                long position = musicService == null ? 0L : musicService.getPosition();
                MusicService musicService2 = player.getMusicService();
                if (musicService2 != null) {
                    musicService2.setStoredPosition(position);
                }
                // Runs whether or not a service was available.
                repeatController.updateRepeatUi();
            }
        }
    }
}

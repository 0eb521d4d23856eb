package app.dialog;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import app.bus.AppPreferences;
import app.player.PlayerFragment;
import app.player.RepeatController;
import com.dravador.musicat.service.MusicService;

/**
 * One listener class for three uses, fixed by kind in the constructor: 0 toggles the sleep timer,
 * 1 forwards a player menu item, 2 handles the repeat control.
 */
public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public MultiClickListener(Button button, SleepTimerDialog dialog) {
        this.kind = 0;
        this.target = button;
        this.argument = dialog;
    }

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
            case 0: {
                final Button button = (Button) this.target;
                SleepTimerDialog dialog = (SleepTimerDialog) this.argument;
                SleepTimerDialog.Companion companion = SleepTimerDialog.Companion;
                // The button stays disabled until its label has been refreshed, whichever branch
                // runs.
                button.setEnabled(false);
                SleepTimerDialog.Companion companion2 = SleepTimerDialog.Companion;
                if (!SleepTimerDialog.isRunning()) {
                    // The end moment is stored in epoch seconds. For example, 15 minutes at now
                    // 1,000,000 gives 900 + 1,000,000 = 1,000,900.
                    int delaySeconds = AppPreferences.getInstance().getSleepTimerDelayInMins() * 60;
                    long nowSeconds = System.currentTimeMillis() / 1000;
                    AppPreferences preferences = AppPreferences.getInstance();
                    preferences.sleepTimerStopSongAtTimeInSecs.setValue(preferences, AppPreferences.properties[56],
                            delaySeconds + nowSeconds);
                    // The restart happens only after the new end time has been stored.
                    SleepTimerDialog.restartSleepTimer();
                    dialog.updateStatus(dialog.rootView);
                } else {
                    SleepTimerDialog.stopSleepTimer();
                }
                button.setText(dialog.getButtonText());
                button.setEnabled(true);
                return;
            }
            case 1: {
                final PlayerFragment player = (PlayerFragment) this.target;
                MenuItem menuItem = (MenuItem) this.argument;
                PlayerFragment.Companion companion = PlayerFragment.Companion;
                player.onMenuItemClick(menuItem);
                return;
            }
            // Kind 2, and any other value, lands here.
            default: {
                final PlayerFragment player = (PlayerFragment) this.target;
                RepeatController repeatController = (RepeatController) this.argument;
                MusicService musicService = player.getMusicService();
                // Position falls back to 0 without a service, but nothing is stored then. The
                // repeat UI is updated either way.
                long position = musicService == null ? 0L : musicService.getPosition();
                MusicService musicService2 = player.getMusicService();
                if (musicService2 != null) {
                    musicService2.setStoredPosition(position);
                }
                repeatController.updateRepeatUi();
            }
        }
    }
}

package app.player;

import android.widget.CompoundButton;

import app.bus.AppEnvironment;
import app.bus.AppPreferences;
import com.dravador.musicat.service.MusicService;
import common.AppUtils;
import d6.e_2;
import app.music.CrashLogger;
import session.ServiceConstants;
import app.music.session.ServiceSwitchQueueAction;

import java.util.Objects;

/**
 * Tempo/pitch switch. isPlaybackPrepared is read as the service's current state for this option.
 */
public final class TempoPitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final PlayerFragment player;
    public final TempoPitchController host;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PlayerFragment playerFragment = player;
        TempoPitchController tempoPitchController = host;
        e_2.f(playerFragment, "$player");
        e_2.f(tempoPitchController, "this$0");
        MusicService musicService = playerFragment.getMusicService();
        // Nothing to do when the service already matches the switch.
        if (musicService != null && musicService.isPlaybackPrepared() == isChecked) {
            return;
        }
        MusicService musicService2 = playerFragment.getMusicService();
        // Throws NullPointerException if getPlayer returns null, before the preference is written.
        if (musicService2 != null && isChecked != musicService2.isPlaybackPrepared()) {
            Objects.requireNonNull(musicService2.getPlayer());
            AppPreferences.Companion companion = AppPreferences.Companion;
            // Writes the preference only when it differs from the new value.
            if (companion.getInstance().isUseTempoPitch() != isChecked) {
                AppPreferences preferences = companion.getInstance();
                // Stores the new value through the preference's property delegate
                preferences.useTempoPitchPref.setValue(preferences, AppPreferences.delegatedProperties[32], isChecked);
            }
            CrashLogger logger = CrashLogger.instance;
            int defaultValue = ServiceConstants.DEFAULT_VALUE;
            logger.logVerbose("MusicService", e_2.l("requestReopen: called, song = ", musicService2.getQueue().getCurrent()));
            boolean playing = musicService2.isPlaying();
            // Reopens the current song on the player's executor and passes along whether it was
            // playing.
            musicService2.getPlayer().execute(new ServiceSwitchQueueAction(musicService2, playing));
        }
        // The UI refresh and the change event run even when no service exists.
        tempoPitchController.updateUi();
        AppUtils.getEnvironment().notify(AppEnvironment.Event.Type.ShowTempoPitchChanged, null);
    }

    public TempoPitchChangeListener(PlayerFragment playerFragment, TempoPitchController tempoPitchController) {
        this.player = playerFragment;
        this.host = tempoPitchController;
    }
}

/*
 * Handles the switch that turns SoundTouch tempo/pitch processing on or off. When the switch
 * differs from the service, it saves the choice to the useTempoPitch preference and logs a reopen.
 * It then stops the player, passing a ServiceSwitchQueueAction built from the service and whether
 * it was playing. Afterwards the controller's display is refreshed and a ShowTempoPitchChanged bus
 * event is posted.
 */
package app.player;

import android.widget.CompoundButton;

import app.bus.AppEnvironment;
import app.bus.AppPreferences;
import com.dravador.musicat.service.MusicService;
import kotlin.jvm.internal.Intrinsics;
import app.music.CrashLogger;
import app.music.session.ServiceSwitchQueueAction;

import java.util.Objects;

public final class TempoPitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final PlayerFragment player;
    public final VolumeControl host;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PlayerFragment playerFragment = player;
        VolumeControl tempoPitchController = host;
        Intrinsics.checkNotNullParameter(playerFragment, "$player");
        Intrinsics.checkNotNullParameter(tempoPitchController, "this$0");
        MusicService musicService = playerFragment.getMusicService();
        // A switch that already matches the service returns early, so the display refresh and the
        // bus event are skipped too. With no service, this check and the next block are both
        // skipped, but the refresh and event below still run.
        if (musicService != null && musicService.isSoundTouchEnabled() == isChecked) {
            return;
        }
        MusicService musicService2 = playerFragment.getMusicService();
        if (musicService2 != null && isChecked != musicService2.isSoundTouchEnabled()) {
            Objects.requireNonNull(musicService2.getPlayer());
            // The preference is written only when its stored value differs from the new state.
            if (AppPreferences.getInstance().isUseTempoPitch() != isChecked) {
                AppPreferences preferences = AppPreferences.getInstance();
                // Stores the new value through the preference's property delegate
                preferences.useTempoPitch.setValue(preferences, AppPreferences.properties[32], isChecked);
            }
            CrashLogger logger = CrashLogger.INSTANCE;
            int defaultValue = PlaybackConstants.DEFAULT_VALUE;
            logger.logVerbose("MusicService", Intrinsics.stringPlus("requestReopen: called, song = ", musicService2.getCurrentSong()));
            // Read before stop is called, while the service still reports its state from before
            // the stop.
            boolean playing = musicService2.isPlaying();
            musicService2.getPlayer().stop(new ServiceSwitchQueueAction(musicService2, playing));
        }
        tempoPitchController.updateDisplay();
        AppEnvironment.getInstance().post2(AppEnvironment.BusEvent.EventType.ShowTempoPitchChanged, null);
    }

    public TempoPitchChangeListener(PlayerFragment playerFragment, VolumeControl tempoPitchController) {
        this.player = playerFragment;
        this.host = tempoPitchController;
    }
}

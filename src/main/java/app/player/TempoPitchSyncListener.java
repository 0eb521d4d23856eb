/*
 * Handles the switch bound to the service's skip-silence setting. Turning it on without premium
 * shows the billing premium gate, unchecks the useTempoPitchSync switch and forces skip-silence
 * off. Otherwise the service's skip-silence is set to the switch state. A switch that already
 * matches the service does nothing; every other path ends by refreshing the controller's display
 * and posting a ShowTempoPitchChanged bus event.
 */
package app.player;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import billing.BillingManager;
import app.bus.AppEnvironment;
import app.bus.AppPreferences;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import kotlin.jvm.internal.Intrinsics;

public final class TempoPitchSyncListener implements CompoundButton.OnCheckedChangeListener {
    public final PlayerFragment player;
    public final VolumeControl host;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PlayerFragment playerFragment = player;
        VolumeControl tempoPitchController = host;
        Intrinsics.checkNotNullParameter(playerFragment, "$player");
        Intrinsics.checkNotNullParameter(tempoPitchController, "this$0");
        MusicService musicService = playerFragment.getMusicService();
        if (musicService != null && musicService.isSkipSilenceOn() == isChecked) {
            return;
        }
        // The gate applies only when enabling with a service present. Turning the switch off is
        // never gated, and with no service the else branch does nothing.
        if (isChecked && playerFragment.getMusicService() != null && !AppPreferences.getInstance().isPremium()) {
            BillingManager billingManager = BillingManager.Companion.getInstance();
            androidx.fragment.app.FragmentActivity activity = playerFragment.requireActivity();
            Intrinsics.checkNotNullParameter(compoundButton, "buttonView");
            BillingManager.showPremiumGate(billingManager, activity, compoundButton, null, 4);
            Switch syncSwitch = null;
            View view = tempoPitchController.rootView;
            if (view != null) {
                syncSwitch = (Switch) view.findViewById(R.id.useTempoPitchSync);
            }
            if (syncSwitch != null) {
                syncSwitch.setChecked(false);
            }
            MusicService musicService2 = playerFragment.getMusicService();
            if (musicService2 != null) {
                // Set off explicitly, so the service ends up disabled even if the switch lookup
                // found nothing.
                musicService2.setSkipSilence(false);
            }
        } else {
            MusicService musicService3 = playerFragment.getMusicService();
            if (musicService3 != null) {
                musicService3.setSkipSilence(isChecked);
            }
        }
        tempoPitchController.updateDisplay();
        AppEnvironment.getInstance().post2(AppEnvironment.BusEvent.EventType.ShowTempoPitchChanged, null);
    }

    public TempoPitchSyncListener(PlayerFragment playerFragment, VolumeControl tempoPitchController) {
        this.player = playerFragment;
        this.host = tempoPitchController;
    }
}

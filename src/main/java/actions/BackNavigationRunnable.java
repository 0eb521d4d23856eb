package actions;

import app.bus.AppPreferences;
import com.dravador.musicat.R;
import com.dravador.musicat.ui.amain.MainActivity;

/** After back leaves a settings or detail screen, re-checks the drawer item of the shown section. */
public final class BackNavigationRunnable implements Runnable {
    public final MainActivity activity;

    public BackNavigationRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isDestroyed()) return;
        activity.vb.navView.setCheckedItem(AppPreferences.getInstance().getTopLevelNavId() == 1 ? R.id.item_youtube : R.id.item_library);
    }
}

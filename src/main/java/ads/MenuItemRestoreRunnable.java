package ads;

import android.view.MenuItem;

import com.dravador.musicat.ui.amain.MainActivity;

/** Checks again the drawer item that was checked before a drawer action that shows no section. */
public final class MenuItemRestoreRunnable implements Runnable {
    public final MenuItem item;
    public final MainActivity activity;

    public MenuItemRestoreRunnable(MenuItem item, MainActivity activity) {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (item != null && !activity.isDestroyed()) {
            activity.vb.navView.setCheckedItem(item);
        }
    }
}

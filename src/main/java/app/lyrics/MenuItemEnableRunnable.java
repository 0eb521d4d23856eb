/*
 * Sets a menu item's enabled state when run; being a Runnable, it can be posted to run later.
 * Every type value, 0, 1 or any other, ends in the same setEnabled call with the stored flag.
 */
package app.lyrics;

import android.view.MenuItem;

public final class MenuItemEnableRunnable implements Runnable {

    public final int type;
    public final MenuItem menuItem;
    public final boolean enabled;

    public MenuItemEnableRunnable(MenuItem menuItem, boolean enabled, int type) {
        this.type = type;
        this.menuItem = menuItem;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                owner(menuItem, enabled);
                break;
            case 1:
                owner(menuItem, enabled);
                break;
            default:
                owner2(menuItem, enabled);
                break;
        }
    }

    private static void owner(MenuItem _this, boolean enabled) {
        // The item and flag are captured at construction, so the value applied is the one given
        // then, not the state when the runnable runs.
        _this.setEnabled(enabled);
    }

    private static void owner2(MenuItem _this, boolean enabled) {
        _this.setEnabled(enabled);
    }
}

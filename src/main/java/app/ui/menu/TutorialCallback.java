package app.ui.menu;

import com.getkeepsafe.taptargetview.TapTargetView;

import app.bus.AppPreferences;

/**
 * Listener of the navigation tutorial: once it is dismissed it is marked as shown, so it appears
 * only once.
 */
public final class TutorialCallback extends TapTargetView.Listener {
    @Override
    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
        super.onTargetDismissed(view, userInitiated);
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.shownTutorialNavigation.setValue(preferences, AppPreferences.properties[11], true);
    }
}

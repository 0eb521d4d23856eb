/*
 * Stores the newly selected library page as the saved tab, then posts a MenuDeferredAction of kind
 * 0 to the toolbar, so the menu is prepared later on the UI thread and only if the fragment is
 * still added.
 */
package app.ui.menu;

import androidx.viewpager2.widget.ViewPager2;

import com.dravador.musicat.ui.library.LibraryFragment;

import app.bus.AppPreferences;

/**
 * Saves the selected library tab and refreshes the toolbar menu for the new page.
 */
public final class MenuPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final LibraryFragment fragment;

    public MenuPageChangeListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.libraryTabPos.setValue(preferences, AppPreferences.properties[2], position);
        fragment.binding.toolbar.post(new MenuDeferredAction(fragment, 0));
    }
}

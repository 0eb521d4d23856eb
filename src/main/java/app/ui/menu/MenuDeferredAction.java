package app.ui.menu;

import com.dravador.musicat.ui.library.LibraryFragment;

/**
 * Runs later on the toolbar's thread: lets the library fragment and its current page set up the
 * toolbar menu (kind 0 after a page change or item, kind 1 once the pages are attached).
 */
public final class MenuDeferredAction implements Runnable {
    public final LibraryFragment fragment;
    public final int kind;

    public MenuDeferredAction(LibraryFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            fragment.onPrepareOptionsMenu(fragment.binding.toolbar.getMenu());
        }
    }
}

/*
 * Runnable that shifts a BottomAppBar's action menu horizontally. When run, it asks the bar for
 * the translation matching the stored offset and animate flag, then applies it to the menu view.
 * Bundling the arguments lets the shift be queued and carried out later.
 */
package bottombar.ui;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

/**
 * Выставляет горизонтальный сдвиг меню нижней панели.
 */
public class ButtonTranslationTask implements Runnable {

    public final BottomAppBar bottomAppBar;

    public final int offset;

    public final ActionMenuView actionMenuView;

    public final boolean animate;

    public ButtonTranslationTask(BottomAppBar bottomAppBar, ActionMenuView actionMenuView, int offset, boolean animate) {
        this.bottomAppBar = bottomAppBar;
        this.actionMenuView = actionMenuView;
        this.offset = offset;
        this.animate = animate;
    }

    @Override
    public void run() {
        // Computed when the task runs, not when it is built, so the value reflects the bar's state
        // at that moment.
        final float buttonTranslationX = bottomAppBar.getActionMenuViewTranslationX(actionMenuView, offset, animate);
        actionMenuView.setTranslationX(buttonTranslationX);
    }
}

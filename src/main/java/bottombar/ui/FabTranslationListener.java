/*
 * Visibility listener for the floating action button. Once the button has hidden, it moves it to
 * the horizontal position the BottomAppBar computes for the stored offset, then shows it again.
 */
package bottombar.ui;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * После скрытия кнопки сдвигает её по горизонтали и снова показывает.
 */
public class FabTranslationListener extends FloatingActionButton.OnVisibilityChangedListener {

    public final BottomAppBar bottomAppBar;

    public final int offset;

    public FabTranslationListener(BottomAppBar bottomAppBar, int offset) {
        this.bottomAppBar = bottomAppBar;
        this.offset = offset;
    }

    @Override
    public void onHidden(FloatingActionButton button) {
        // The move happens while the button is hidden, so the jump is not seen on screen.
        button.setTranslationX(bottomAppBar.getFabTranslationX(offset));
        // The inner listener tells BottomAppBar.onFabShown when the show has finished.
        button.show(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onShown(FloatingActionButton fab) {
                BottomAppBar.onFabShown(bottomAppBar);
            }
        }, true);
    }
}

/*
 * Drag callback whose canDrag answer is fixed at construction; false stops the app bar from being
 * dragged by touches on the bar itself.
 */
package app.ui.scroll;

import com.google.android.material.appbar.AppBarLayout;

public final class FixedAppBarBehavior extends AppBarLayout.Behavior.DragCallback {
    public final boolean dragEnabled;

    public FixedAppBarBehavior(boolean z) {
        this.dragEnabled = z;
    }

    @Override // com.google.android.material.appbar.AppBarLayout.Behavior.DragCallback
    public boolean canDrag(AppBarLayout appBarLayout) {
        return this.dragEnabled;
    }
}

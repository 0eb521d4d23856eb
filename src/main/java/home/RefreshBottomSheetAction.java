/*
 * A no-argument Kotlin function object bound to one MainActivity; invoking it calls
 * refreshBottomSheet unless that activity has been destroyed.
 */
package home;

import com.dravador.musicat.ui.amain.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** After a song change: refreshes the drawer header and the bottom-sheet peek. */
public final class RefreshBottomSheetAction extends Lambda<Unit> implements Function0<Unit> {
    public final MainActivity activity;

    public RefreshBottomSheetAction(MainActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        // The callback can arrive after the activity is destroyed, and this check skips the
        // refresh in that case.
        if (!activity.isDestroyed()) {
            activity.refreshBottomSheet();
        }
        return Unit.INSTANCE;
    }
}

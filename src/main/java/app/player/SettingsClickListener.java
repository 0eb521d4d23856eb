/*
 * Click handler for two minibar buttons, chosen by the action code. Code 0 selects bottom sheet 1
 * through the hosting activity's sheet controller. Every other code hands a ToggleRepeatTabAction
 * to the fragment's seek throttle; that action asks the service for the next track.
 */
package app.player;

import android.view.View;

import app.ui.preview.BottomSheetController;
import app.ui.preview.BottomSheetOwner;

public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final PlayerMinibarFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    PlayerMinibarFragment fragment = this.fragment;
                    BottomSheetController bottomSheetController = null;

                    try {
                        // requireActivity throws when the fragment is detached, and the cast
                        // throws for an activity that is no BottomSheetOwner.
                        bottomSheetController = ((BottomSheetOwner) fragment.requireActivity()).sheetController();
                    } catch (Throwable th) {
                        // no activity, or one without bottom sheets: nothing to select
                    }

                    // A null controller, whether from a caught throw or returned as null, means
                    // the click does nothing.
                    if (bottomSheetController != null) {
                        bottomSheetController.selectSheet(1);
                    }
                    return;
                }
            default:
                {
                    PlayerMinibarFragment fragment = this.fragment;
                    fragment.getSeekThrottle().schedule(new ToggleRepeatTabAction(fragment));
                    return;
                }
        }
    }

    public SettingsClickListener(PlayerMinibarFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}

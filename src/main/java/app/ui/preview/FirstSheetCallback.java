/*
 * Forwards sheet 1's events to BottomSheetController. Each state change updates the gesture lock
 * of sheetBehavior1 and is then reported to the controller as a change of sheet 1. Each slide
 * offset drives the alpha of sheet 1's peek view through applyPeekAlpha.
 */
package app.ui.preview;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

// Keeps the player sheet's gesture lock and peek view in step with the sheet.
public final class FirstSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    private final BottomSheetController controller;

    public FirstSheetCallback(BottomSheetController controller) {
        this.controller = controller;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        BottomSheetController.updateLockState(controller, controller.sheetBehavior1, newState);
        controller.onSheetStateChanged(1, newState);
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        controller.applyPeekAlpha(controller.getPeekView(1), slideOffset);
    }
}

/*
 * Forwards sheet 2's events to BottomSheetController. Each state change updates the gesture lock
 * of sheetBehavior2 and is then reported to the controller as a change of sheet 2. Each slide
 * offset drives the alpha of sheet 2's peek view through applyPeekAlpha.
 */
package app.ui.preview;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

// Keeps the queue sheet's gesture lock and peek view in step with the sheet.
public final class SecondSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    private final BottomSheetController controller;

    public SecondSheetCallback(BottomSheetController controller) {
        this.controller = controller;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        BottomSheetController.updateLockState(controller, controller.sheetBehavior2, newState);
        controller.onSheetStateChanged(2, newState);
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        controller.applyPeekAlpha(controller.getPeekView(2), slideOffset);
    }
}

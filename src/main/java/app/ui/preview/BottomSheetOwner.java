package app.ui.preview;

// Implemented by hosts that own the bottom-sheet UI, giving access to its controller.
public interface BottomSheetOwner {
    /**
     * Returns the controller for this host's two bottom sheets.
     */
    BottomSheetController sheetController();
}

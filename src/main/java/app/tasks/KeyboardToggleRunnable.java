package app.tasks;

import android.view.inputmethod.InputMethodManager;

/**
 * One role of DispatchRunnable (tag 3), moved here verbatim so the library does not depend on the
 * other screens: toggles the soft keyboard, for a text field that just took the focus.
 */
public final class KeyboardToggleRunnable implements Runnable {
    public final Object target;

    public KeyboardToggleRunnable(InputMethodManager imm) {
        target = imm;
    }

    @Override
    public final void run() {
                    InputMethodManager imm = (InputMethodManager) target;
                    // Show flag 1 is SHOW_IMPLICIT and the hide flag is 0; the keyboard flips
                    // between shown and hidden on each run.
                    imm.toggleSoftInput(1, 0);
                    return;
                
    }
}

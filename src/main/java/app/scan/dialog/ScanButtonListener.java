/*
 * Shared dialog button listeners, one static instance per kind from 0 to 3, chosen by the int
 * given at construction. showScanDialog uses DISMISS for its close button, and onClick returns
 * without further work for every kind.
 */
package app.scan.dialog;

import android.content.DialogInterface;

public final class ScanButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    public static final ScanButtonListener OPEN_SETTINGS = new ScanButtonListener(1);
    public static final ScanButtonListener DISMISS = new ScanButtonListener(0);
    public static final ScanButtonListener CANCEL = new ScanButtonListener(2);
    public static final ScanButtonListener RETRY = new ScanButtonListener(3);

    public ScanButtonListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            default:
                return;
        }
    }
}

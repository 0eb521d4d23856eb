/*
 * Drives the dialog built by showScanDialog: each progress event sets the bar to the completed
 * count and shows the latest path, and finishing dismisses the dialog.
 */
package app.scan.dialog;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public final class ProgressDialogCallback implements MediaScanner.ScanCallback {
    public final AlertDialog dialog;
    public final ProgressBar progressBar;
    public final TextView pathsText;

    public ProgressDialogCallback(ProgressBar progressBar, TextView textView, AlertDialog alertDialog) {
        this.progressBar = progressBar;
        this.pathsText = textView;
        this.dialog = alertDialog;
    }

    @Override // app.scan.dialog.MediaScanner.ScanCallback
    public void onProgress(int i, String str) {
        this.progressBar.setProgress(i);
        this.pathsText.setText(str);
    }

    @Override // app.scan.dialog.MediaScanner.ScanCallback
    public void onFinished() {
        try {
            // Dismisses only while still showing; any Throwable from this is printed rather than
            // thrown to the caller.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}

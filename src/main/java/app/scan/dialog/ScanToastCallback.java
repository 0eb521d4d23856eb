/*
 * Scan callback that ignores progress. On finish it shows a long toast unless silent is set: the
 * path text if one was given, otherwise the scan_complete string.
 */
package app.scan.dialog;

import android.text.TextUtils;

import android.widget.Toast;

import app.bus.AppEnvironment;

import com.dravador.musicat.R;

public final class ScanToastCallback implements MediaScanner.ScanCallback {
    public final String path;
    public final boolean silent;

    public ScanToastCallback(boolean z, String str) {
        this.silent = z;
        this.path = str;
    }

    @Override // app.scan.dialog.MediaScanner.ScanCallback
    public void onProgress(int i, String str) {
    }

    @Override // app.scan.dialog.MediaScanner.ScanCallback
    public void onFinished() {
        if (this.silent) {
            return;
        }
        // isEmpty treats both null and the empty string as no path.
        if (TextUtils.isEmpty(this.path)) {
            Toast.makeText(AppEnvironment.getInstance().getContext(), R.string.scan_complete, Toast.LENGTH_LONG).show();
            return;
        }
        String str = this.path;
        Toast.makeText(AppEnvironment.getInstance().getContext(), str, Toast.LENGTH_LONG).show();
    }
}

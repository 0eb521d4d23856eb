/*
 * Runs the platform media scanner over a list of file paths and reports to a ScanCallback. Nothing
 * happens until a caller connects the scanner field. The connection then calls
 * onMediaScannerConnected, which requests a scan of every path, and calls onScanCompleted once per
 * finished file. Progress reaches the callback through a main-looper handler. disconnect closes
 * the session after the last completion or after a 30 second timeout, whichever comes first.
 * ScanLauncher starts either a single-path scan or a many-path scan behind a progress dialog.
 */
package app.scan.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import anim.FadeInListener;
import anim.HideViewListener;

import app.bus.AppEnvironment;

import app.bus.MediaStoreObserver;

import app.music.CrashLogger;

import app.tasks.ScanFinishedRunnable;


import com.dravador.musicat.R;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    public static final ScanLauncher Companion = new ScanLauncher(null);
    public static final String TAG = MediaScanner.class.getSimpleName();
    public ScanCallback callback;
    public Handler handler;
    public final List<String> paths;
    public MediaScannerConnection scanner;
    /**
     * Completions reported in this session; reset on connect and compared with paths.size() to
     * decide when to disconnect.
     */
    public int scannedCount;

    public MediaScanner(List paths, ScanCallback callback, Object marker) {
        this.paths = paths;
        this.callback = callback;
        this.scanner = new MediaScannerConnection(AppEnvironment.getInstance().getContext(), this);
        // Bound to the main looper, so runnables posted from scanner callbacks run on the UI
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized and guarded by isConnected, so if both the last completion and the timeout call
     * it, only the first disconnects, notifies MediaStoreObserver and posts ScanFinishedRunnable;
     * later calls do nothing.
     */
    public final synchronized void disconnect() {
        if (this.scanner.isConnected()) {
            this.scanner.disconnect();
            MediaStoreObserver.notifySongsChanged();
            this.handler.post(new ScanFinishedRunnable(this));
        }
    }

    @Override // android.media.MediaScannerConnection.MediaScannerConnectionClient
    public void onMediaScannerConnected() {
        int i = 0;
        this.scannedCount = 0;
        List list = this.paths;
        ArrayList arrayList = new ArrayList(list.size());
        for (Object obj : list) {
            int i2 = i + 1;
            if (i >= 0) {
                String str = (String) obj;
                // A null MIME type lets the scanner infer the type from the file extension; each
                // result arrives later through onScanCompleted.
                this.scanner.scanFile(str, null);
                arrayList.add(Unit.INSTANCE);
                i = i2;
            } else {
                throw new ArithmeticException("Index overflow has happened.");
            }
        }
        // Closes the session 30 seconds after the requests were issued, even if some completions
        // never arrive.
        this.handler.postDelayed(this::disconnect, 30000);
        StringBuilder message = new StringBuilder("scanFiles: Scanning request ");
        message.append(this.paths.size());
        message.append(" files is done.");
        CrashLogger.INSTANCE.logVerbose(TAG, message.toString());
    }

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public void onScanCompleted(String str, Uri uri) {
        this.scannedCount++;
        // Copied before posting so each update reports the count at its own completion, not a
        // later value read when the runnable runs.
        final int count = this.scannedCount;
        this.handler.post(() -> {
            if (callback != null) {
                callback.onProgress(count, str);
            }
        });
        CrashLogger.INSTANCE.logVerbose(TAG, "onScanCompleted: Scan completed. file: " + str);
        // With three paths, the third completion makes the count 3, equal to paths.size(), and
        // triggers disconnect.
        if (this.scannedCount >= this.paths.size()) {
            disconnect();
        }
    }


    public static final class ScanLauncher {
        public ScanLauncher(Object marker) {}

        public static void startScan$default(ScanLauncher companion, String str, boolean z, String str2, int i) {
            // Bit 2 of the mask marks z as omitted, which defaults it to true and so makes the
            // callback silent; the callback also gets a null path, so when not silent its toast
            // shows the scan_complete string.
            if ((i & 2) != 0) {
                z = true;
            }
            List pathList = Collections.singletonList(str);
            ScanToastCallback scanToastCallback = new ScanToastCallback(z, null);
            new MediaScanner(pathList, scanToastCallback, null).scanner.connect();
        }

        public final void showScanDialog(Context context, List<String> paths) {
            if (paths.isEmpty()) {
                return;
            }
            View content = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
            TextView textView = (TextView) content.findViewById(R.id.paths);
            // Shows the first path and how many others follow, e.g. "/a.mp3 + 2" for three paths.
            textView.setText(paths.get(0) + " + " + (paths.size() - 1));
            ProgressBar indeterminateProgress = content.findViewById(R.id.indeterminateProgress);
            ProgressBar horizontalProgress = content.findViewById(R.id.horizontalProgress);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.MyMaterialAlertDialogTheme);
            builder.setCancelable(false);
            builder.setTitle(R.string.scanning);
            builder.setView(content);
            builder.setNegativeButton(R.string.dialog_close, ScanButtonListener.DISMISS);
            AlertDialog dialog = builder.show();
            // Cross-fade over 250 ms: the indeterminate bar fades out and is handed to
            // HideViewListener while the horizontal bar is made visible and fades in.
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(indeterminateProgress, View.ALPHA, 1.0f, 0.0f).setDuration(250);
            fadeOut.addListener(new HideViewListener(indeterminateProgress, fadeOut, null));
            fadeOut.start();
            horizontalProgress.setVisibility(0);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(horizontalProgress, View.ALPHA, 0.0f, 1.0f).setDuration(250);
            fadeIn.addListener(new FadeInListener(null));
            fadeIn.start();
            // Max equals the path count, so the bar fills when progress for the last completed
            // file arrives.
            horizontalProgress.setMax(paths.size());
            new MediaScanner(paths, new ProgressDialogCallback(horizontalProgress, textView, dialog), null).scanner.connect();
        }
    }

    public static interface ScanCallback {
        void onFinished();

        void onProgress(int i, String str);
    }
}

package app.tasks;

import app.scan.dialog.MediaScanner;

/**
 * One role of DispatchRunnable (tag 4), moved here verbatim so the library does not depend on the
 * other screens: ends a media scan: the callback runs once and pending posts are dropped.
 */
public final class ScanFinishedRunnable implements Runnable {
    public final Object target;

    public ScanFinishedRunnable(MediaScanner mediaScanner) {
        target = mediaScanner;
    }

    @Override
    public final void run() {
                    MediaScanner scanner = (MediaScanner) target;
                    // The callback is read into a local before the field is cleared, so it fires
                    // at most once per scan.
                    MediaScanner.ScanCallback callback = scanner.callback;
                    if (callback != null) {
                        callback.onFinished();
                    }
                    scanner.callback = null;
                    // A null token removes every pending callback and message, so nothing queued
                    // by the scan runs after it finishes.
                    scanner.handler.removeCallbacksAndMessages(null);
                    return;
                
    }
}

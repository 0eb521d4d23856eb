/*
 * Updates the quit button for one countdown value. While the count is positive the button shows it
 * with a minus sign and stays disabled; at zero or below it shows quit or close text, chosen by
 * the owner's quitMode, and becomes enabled.
 */
package app.ads;

import android.widget.Button;

import app.bus.AppEnvironment;
import com.dravador.musicat.R;

public final class QuitCountdownRunnable implements Runnable {
    public final long remaining;
    public final Button button;
    public final BaseAd owner;

    public QuitCountdownRunnable(long j, Button button, BaseAd baseAd) {
        this.remaining = j;
        this.button = button;
        this.owner = baseAd;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long remaining = this.remaining;
        Button button = this.button;
        BaseAd owner = this.owner;
        // Example: a count of 3 shows "-3" with the button disabled, and a count of 0 restores the
        // label and enables the button.
        if (remaining <= 0L) {
            button.setText(owner.quitMode ? AppEnvironment.getInstance().getString2(R.string.dialog_quit) : AppEnvironment.getInstance().getString2(R.string.dialog_close));
            button.setEnabled(true);
        } else {
            button.setText("-" + remaining);
            button.setEnabled(false);
        }
    }
}

package app.ads;

import android.view.View;

/** Runs 7 s after the easter-egg dialog shows: fades its hidden title in. */
public final class EasterEggRunnable implements Runnable {
    public final View image;
    public final View title;

    public EasterEggRunnable(View image, View title) {
        this.image = image;
        this.title = title;
    }

    @Override
    public void run() {
        title.animate().alpha(1.0f).setDuration(1000L).start();
    }
}

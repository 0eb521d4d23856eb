package tasks;

import android.view.MotionEvent;
import android.view.View;

/** Hands a touch event to the view again after the current one was handled. */
public final class MotionEventRunnable implements Runnable {
    public final View view;
    public final MotionEvent event;

    public MotionEventRunnable(View view, MotionEvent event) {
        this.view = view;
        this.event = event;
    }

    @Override
    public void run() {
        view.dispatchTouchEvent(event);
    }
}

/*
 * Shared touch listener for a slider. It changes each ACTION_DOWN (0) into ACTION_MOVE (2), posts
 * a MotionEventRunnable with the view and that same event, and logs the down and event times. It
 * always returns false, so the view still handles every touch, and for a down touch it receives
 * the event already changed to a move.
 */
package app.player;

import android.view.MotionEvent;
import android.view.View;

import app.music.CrashLogger;
import tasks.MotionEventRunnable;

public final class SliderTouchListener implements View.OnTouchListener {
    public static final SliderTouchListener instance = new SliderTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        PlayerFragment.Companion companion = PlayerFragment.Companion;
        if (motionEvent.getAction() == 0) {
            motionEvent.setAction(2);
            view.post(new MotionEventRunnable(view, motionEvent));
            CrashLogger.INSTANCE.logVerbose(PlayerFragment.TAG, new StringBuilder("Slider ACTION_DOWN: ").append(motionEvent.getDownTime()).append(" - ")
                    .append(motionEvent.getEventTime()).toString());
            return false;
        }
        return false;
    }
}

/*
 * Image button that starts a repeat sequence on a long click, whether that comes from touch or
 * from the DPAD center or Enter key. performLongClick records downTime, resets repeatCount and
 * posts repeatRunnable. Releasing the touch or key removes that runnable and, if a sequence was
 * running, reports one last call to the listener with count -1 before clearing downTime.
 * fireListener reports the time elapsed since downTime and a count that increases with each
 * non-final call.
 */
package com.dravador.musicat.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import tasks.RepeatRunnable;

public final class RepeatingImageButton extends AppCompatImageButton {
  public long downTime;
  public int repeatCount;
  public OnRepeatListener listener;
  public long interval;
  public final Runnable repeatRunnable = new RepeatRunnable(this);

  public RepeatingImageButton(Context context, AttributeSet set) {
    super(context, set, android.R.attr.imageButtonStyle);
    // The default interval is 500 ms; this class only stores it and exposes it through
    // getInterval.
    this.interval = 500L;
    this.setFocusable(true);
    this.setLongClickable(true);
  }

  public final long getInterval() {
    return this.interval;
  }

  public final void setInterval(long interval) {
    this.interval = interval;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // 23 and 66 are KEYCODE_DPAD_CENTER and KEYCODE_ENTER; other keys get the default handling.
    if (keyCode != 23 && keyCode != 66) return super.onKeyDown(keyCode, event);

    super.onKeyDown(keyCode, event);
    // For these two keys the superclass still runs, but the event is always reported as handled.
    return true;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == 23 || keyCode == 66) {
      this.removeCallbacks(this.repeatRunnable);
      // downTime is nonzero only after a long click started repeating, so a short press sends no
      // final call; resetting it stops a second up event from firing again.
      if (this.downTime != 0L) {
        this.fireListener(true);
        this.downTime = 0L;
      }
    }

    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // 1 is MotionEvent.ACTION_UP, the finger leaving the button.
    if (event.getAction() == 1) {
      this.removeCallbacks(this.repeatRunnable);
      if (this.downTime != 0L) {
        this.fireListener(true);
        this.downTime = 0L;
      }
    }

    return super.onTouchEvent(event);
  }

  @Override
  public boolean performLongClick() {
    this.downTime = SystemClock.elapsedRealtime();
    this.repeatCount = 0;
    // Posting the runnable, rather than calling the listener here, starts the repeats on the
    // message queue; returning true consumes the long click.
    this.post(this.repeatRunnable);
    return true;
  }

  public final void fireListener(boolean lastCall) {
    long now = SystemClock.elapsedRealtime();
    if (this.listener != null) {
      // The final call after release reports -1 instead of the repeat count.
      int count = lastCall ? -1 : this.repeatCount++;
      this.listener.onRepeat(this, now - this.downTime, count);
    }
  }

  public static interface OnRepeatListener {
    void onRepeat(View view, long elapsed, int repeatCount);
  }
}

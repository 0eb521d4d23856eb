package tasks;

import com.dravador.musicat.ui.widget.RepeatingImageButton;

/** Repeats the held button's listener every interval until the button removes it on release. */
public final class RepeatRunnable implements Runnable {
  private final RepeatingImageButton button;

  public RepeatRunnable(RepeatingImageButton button) {
    this.button = button;
  }

  @Override
  public void run() {
    button.fireListener(false);
    if (button.isPressed()) button.postDelayed(this, button.interval);
  }
}

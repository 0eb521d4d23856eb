/*
 * Shows a long toast saying shuffle is on when the given state is 1, and off for any other value.
 */
package app.playback;

import com.dravador.musicat.R;

import android.widget.Toast;

import app.bus.AppEnvironment;

public final class ShuffleToastRunnable implements Runnable {
   public final int shuffleState;

   public ShuffleToastRunnable(int shuffleState) {
      this.shuffleState = shuffleState;
   }

   @Override
   public final void run() {
      int message = this.shuffleState == 1 ? R.string.shuffle_on_notif : R.string.shuffle_off_notif;
      Toast.makeText(AppEnvironment.getInstance().getContext(), message, 1).show();
   }
}

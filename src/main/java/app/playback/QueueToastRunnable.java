/*
 * Shows a long toast with the tracks-to-queue plural text for a count of 0; as a singleton
 * Runnable it can be posted to a handler.
 */
package app.playback;

import com.dravador.musicat.R;

import android.widget.Toast;

import app.bus.AppEnvironment;

public final class QueueToastRunnable implements Runnable {
   public static final QueueToastRunnable INSTANCE = new QueueToastRunnable();

   @Override
   public final void run() {
      String text = AppEnvironment.getInstance().getQuantityString2(R.plurals.NNNtrackstoqueue, 0);
      Toast.makeText(AppEnvironment.getInstance().getContext(), text, 1).show();
   }
}

package app.playback;

import com.dravador.musicat.R;

import common.AppContextHolder;
import common.ToastCompat;
import util.CurrentActivity;

public final class QueueToastRunnable implements Runnable {
   /**
    * Shared instance that shows the queued-tracks plural text as a toast on the current activity.
    */
   public static final QueueToastRunnable INSTANCE = new QueueToastRunnable();

   @Override
   public final void run() {
      PlayQueuesManager manager = PlayQueuesManager.instance;
      String text = AppContextHolder.getApp().getQuantityString(R.plurals.NNNtrackstoqueue, 0);
      ToastCompat.makeText(CurrentActivity.get(), text, 1).show();
   }
}

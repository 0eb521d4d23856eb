/*
 * Dialog button handler that appends the captured songs to the music service's queue and calls
 * requestOpen on the service when that add turns an empty active queue into a non-empty one.
 */
package app.playlist;

import android.content.DialogInterface;

import com.dravador.musicat.service.MusicService;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class EnqueueSongsListener implements DialogInterface.OnClickListener {
   public final MusicService service;
   public final List songs;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      MusicService service = this.service;
      List songs = this.songs;
      Intrinsics.checkNotNullParameter(songs, "$songs");
      // A null service turns the click into a no-op.
      if (service != null) {
         Intrinsics.checkNotNullParameter(songs, "songs");
         // Emptiness is read before adding, so requestOpen fires only on the empty-to-filled
         // change and not on every enqueue.
         boolean wasEmpty = service.getQueue().getActiveQueue().isEmpty();
         service.getQueue().addItems(songs, 1);
         if (wasEmpty && !service.getQueue().getActiveQueue().isEmpty()) {
            service.requestOpen(false, false);
         }
      }
   }

   public EnqueueSongsListener(MusicService service, List songs) {
      this.service = service;
      this.songs = songs;
   }
}

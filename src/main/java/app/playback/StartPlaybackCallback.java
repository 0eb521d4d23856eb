/*
 * Runs when the engine finishes preparing a song opened by PlayerManager.open. It marks the
 * manager prepared, restores the position, and opens the audio and media sessions. It then runs
 * the caller's callback, notifies listeners, and clears stopped last.
 */
package app.playback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.music.model.Song;
import app.music.AudioSessionBroadcaster;
import app.bus.AppPreferences;

public final class StartPlaybackCallback extends Lambda<Unit> implements Function0<Unit> {
   public final PlayerManager manager;
   public final Song currentSong;
   public final boolean reset;
   public final Function0<Unit> onDone;

   public StartPlaybackCallback(PlayerManager manager, Song currentSong, boolean reset, Function0<Unit> onDone) {
      super(0);
      this.manager = manager;
      this.currentSong = currentSong;
      this.reset = reset;
      this.onDone = onDone;
   }

   @Override
   public Unit invoke() {
      // Set first so the manager.seekTo calls below reach the engine instead of returning -1.
      this.manager.prepared = true;
      long songId = this.currentSong.songId;
      AppPreferences companion = AppPreferences.getInstance();
      // The saved position is restored only for the song saved in preferences, and only without
      // reset. Any other song, or reset set to true, starts at 0.
      if (songId == companion.getQueueSongId() && !this.reset) {
         PlayerEngine player = this.manager.player;
         AppPreferences prefs = companion;
         player.seekTo(prefs.queueSeekPosition.getValue(prefs, AppPreferences.properties[16]));
         Song song = this.currentSong;
         if (song.isPodcast) {
            long bookmark = song.bookmark;
            // Podcasts then jump to 5 s before their bookmark, replacing the saved position. For
            // example, bookmark 120000 seeks to 115000.
            this.manager.seekTo(bookmark - 5000);
         }
      } else {
         this.manager.seekTo(0L);
      }

      AudioSessionBroadcaster.INSTANCE.sendOpenSession(this.manager.player.getAudioSessionId());
      this.manager.getBridge().activate();
      this.onDone.invoke();
      this.manager.notifySongChanged();
      this.manager.notifyPlaybackStateChanged();
      PlayerManager manager = this.manager;
      manager.stopped = false;
      return Unit.INSTANCE;
   }
}

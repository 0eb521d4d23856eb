/*
 * Adapts Android's MediaPlayer to the PlayerEngine interface that PlayerManager drives. loadUri
 * resets and configures the single player, attaches listener wrappers and prepares asynchronously.
 * Preparation, completion and errors come back through the callbacks passed in. Starting and
 * pausing go through a VolumeFader that is built on first use: start is handed to its fadeIn and
 * pause to its fadeOut. Volume is kept in 0..1 and pushed back to the player on every load, and
 * exceptions from player calls are caught so that getters fall back to defaults such as 0 or -1.
 */
package app.playback;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import app.bus.AppEnvironment;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import app.music.model.Song;
import app.music.CrashLogger;

public final class MediaPlayerEngine implements PlayerEngine {
   public final MediaPlayer player;
   /**
    * Built on the first getController call and bound to this engine; start, pause and loadUri all
    * share it.
    */
   public final Lazy controller$delegate = LazyKt.lazy(new Function0<VolumeFader>() {
      @Override
      public VolumeFader invoke() {
         return new VolumeFader(MediaPlayerEngine.this);
      }
   });
   /**
    * Last volume set, kept within 0..1 by setVolume; volatile makes a write on one thread visible
    * to reads on others.
    */
   public volatile float volume;

   public MediaPlayerEngine() {
      this.player = new MediaPlayer();
      // Full volume until setVolume is called.
      this.volume = 1.0F;
   }

   public final VolumeFader getController() {
      return (VolumeFader)this.controller$delegate.getValue();
   }

   @Override
   public void setCompletionListener(final Function0<Unit> onStarted) {
      try {
         this.getController().fadeIn(new Function0<Unit>() {
            @Override
            public Unit invoke() {
               try {
                  player.start();
               } catch (Throwable e) {
                  // the condition is always false, so the failure is not logged
                  if ("".length() > 0 && "".length() > 0) {
                     ErrorLogger.logError(e, new StringBuilder().append("").append(": failed.\n"), CrashLogger.INSTANCE, "");
                  }
                  // A failed start returns early, so onStarted is skipped and PlayStartedCallback
                  // never marks the manager as playing.
                  return Unit.INSTANCE;
               }

               CrashLogger.INSTANCE.logVerbose(MediaPlayerTag.TAG, new StringBuilder("start: playing is started. (player = ").append(player).append(')').toString());
               onStarted.invoke();
               return Unit.INSTANCE;
            }
         });
      } catch (Throwable e) {
         // the condition is always false, so the failure is not logged
         if ("".length() > 0 && "".length() > 0) {
            e.getMessage();
         }
      }
   }

   @Override
   public boolean playCrossfade(Song song, boolean playNow, Function0<Unit> onPrepared, Function0<Unit> onStarted, Function0<Unit> onCompletion, Function3<? super Integer, ? super Integer, ? super String, Unit> onError) {
      // Only the song's content URI is used: this engine loads the song exactly as loadUri does
      // and performs no blending with the previous track.
      return this.loadUri(song.getContentUri(), playNow, onPrepared, onStarted, onCompletion, onError);
   }

   @Override
   public long seekTo(long position) {
      try {
         // MediaPlayer takes int milliseconds, so the long is narrowed; values above
         // Integer.MAX_VALUE wrap around.
         player.seekTo((int)position);
         // Returns the requested position, not one read back from the player.
         return position;
      } catch (Exception e) {
         return -1L;
      }
   }

   @Override
   public float getVolume() {
      return this.volume;
   }

   @Override
   public void setErrorListener(Function0<Unit> callback) {
      // Pauses and then runs callback. PlayerManager uses this for plain pauses, for stop (with a
      // no-op) and, with ReleaseCallback, to release after pausing.
      this.pause(callback);
   }

   public void pause(Function0<Unit> callback) {
      try {
         // Only a playing player is faded out, and PauseTask then pauses it and runs callback.
         // When nothing is playing, callback runs at once so the caller is still answered.
         if (player.isPlaying()) {
            this.getController().fadeOut(new PauseTask(callback, this));
         } else {
            callback.invoke();
         }
      } catch (Throwable e) {
         // the condition is always false, so the failure is not logged
         if ("".length() > 0 && "".length() > 0) {
            ErrorLogger.logError(e, new StringBuilder().append("").append(": failed.\n"), CrashLogger.INSTANCE, "");
         }
      }
   }

   @Override
   public long getPosition() {
      long position = 0L;
      try {
         // If the player is in a state where this call throws, 0 is returned.
         position = player.getCurrentPosition();
      } catch (Throwable e) {
      }
      return position;
   }

   @Override
   public int getAudioSessionId() {
      // Stays -1 when the session id cannot be read.
      int sessionId = -1;
      try {
         sessionId = player.getAudioSessionId();
      } catch (Throwable e) {
      }
      return sessionId;
   }

   @Override
   public long getDuration() {
      long duration = 0L;
      try {
         // If the player throws here, for example before any source is prepared, 0 is returned.
         duration = player.getDuration();
      } catch (Throwable e) {
      }
      return duration;
   }

   @Override
   public float setVolume(float value) {
      // Clamps into 0..1 before storing: 1.4 becomes 1.0 and -0.2 becomes 0.0. The same value is
      // then applied to both channels.
      if (value < 0.0F) {
         value = 0.0F;
      } else if (value > 1.0F) {
         value = 1.0F;
      }
      this.volume = value;

      try {
         if (player != null) {
            player.setVolume(this.volume, this.volume);
         }
      } catch (Exception e) {
      }

      return this.volume;
   }

   public boolean isPlaying() {
      return player != null && player.isPlaying();
   }

   public final boolean loadUri(Uri uri, boolean playNow, Function0<Unit> onPrepared, Function0<Unit> onStarted, Function0<Unit> onCompletion, Function3<? super Integer, ? super Integer, ? super String, Unit> onError) {
      try {
         // Order matters. reset returns the player to idle so a new data source may be set, and
         // the stored volume is then pushed again. Every listener is attached before prepareAsync
         // so that preparation cannot finish unobserved.
         this.getController().applyVolume();
         player.reset();
         this.setVolume(this.volume);
         player.setWakeMode(AppEnvironment.getInstance().getContext(), 1);
         player.setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(2).build());
         player.setDataSource(AppEnvironment.getInstance().getContext(), uri);
         // The error wrapper also keeps the uri. The prepared wrapper gets playNow, this engine
         // and onStarted so it can start playback itself.
         player.setOnErrorListener(new ErrorListener(onError, uri));
         player.setOnCompletionListener(new CompletionListener(onCompletion));
         player.setOnPreparedListener(new PreparedListener(onPrepared, playNow, this, onStarted));
         // Returns at once; PreparedListener fires later, when preparation has finished.
         player.prepareAsync();
         return true;
      } catch (Throwable e) {
         // Any setup failure is reported to onError as what -2, extra 0 plus the message, and
         // false tells the caller the load did not begin.
         onError.invoke(-2, 0, e.getLocalizedMessage());
         return false;
      }
   }

   @Override
   public void release() {
      try {
         player.release();
      } catch (Throwable e) {
         // the condition is always false, so the failure is not logged
         if ("".length() > 0 && "".length() > 0) {
            ErrorLogger.logError(e, new StringBuilder().append("").append(": failed.\n"), CrashLogger.INSTANCE, "");
         }
      }
   }

   @Override
   public void stop() {
      try {
         player.stop();
      } catch (Throwable e) {
         // the condition is always false, so the failure is not logged
         if ("".length() > 0 && "".length() > 0) {
            ErrorLogger.logError(e, new StringBuilder().append("").append(": failed.\n"), CrashLogger.INSTANCE, "");
         }
      }
   }

   /**
    * This engine has no pitch or tempo control: it reports fixed values of 0 pitch and 1 tempo,
    * and the setters do nothing.
    */
   @Override
   public float getPitch() {
      return 0.0F;
   }

   @Override
   public void setPitch(float value) {
   }

   @Override
   public void setTempo(float value) {
   }

   @Override
   public float getTempo() {
      return 1.0F;
   }

   @Override
   public void pause() {
   }
}

/*
 * Coordinates playback for the music service. It owns one PlayerEngine and swaps between
 * MediaPlayerEngine and SoundTouchAudioPlayer to match the tempo/pitch preference. It also tracks
 * prepared, playing and stopped flags, which the engine's callbacks update: open loads a song,
 * StartPlaybackCallback runs once it is prepared and PlayStartedCallback once it starts. Before
 * preparation, duration and position are read from the saved queue preferences when the current
 * song is the saved one. Listeners hear about song, seek and play-state changes through coroutines
 * launched in the service scope. A headset/Bluetooth receiver is registered on construction and
 * unregistered by release.
 */
package app.playback;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.dravador.musicat.service.MusicService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.bus.AppEnvironment;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import app.music.model.Song;
import app.music.AudioSessionBroadcaster;
import app.music.CrashLogger;
import app.music.session.PlayerCallback;
import app.bus.AppPreferences;

public final class PlayerManager {
   /**
    * Set by StartPlaybackCallback and cleared by open and stop. While it is false, duration and
    * position come from preferences, seekTo does not reach the engine, and pause and stop do
    * nothing.
    */
   public volatile boolean prepared;
   /**
    * True from PlayStartedCallback until pause or stop completes; the A-B follower loop ends once
    * it turns false.
    */
   public boolean playing;
   public final MusicService service;
   public final CoroutineScope serviceScope;
   /**
    * Replaced by open when the tempo/pitch preference changes. Callbacks such as ReleaseCallback
    * read this field when they run, so they act on whatever engine is current.
    */
   public volatile PlayerEngine player;
   public final Lazy stateLazy$delegate;
   public final Lazy bridgeLazy$delegate;
   public final Lazy receiverLazy$delegate;
   /**
    * Callbacks told about song, seek and play-state changes.
    */
   public final List<PlayerCallback> listeners;
   /**
    * Main-looper handler; the A-B repeat follower runs on it.
    */
   public final Handler handler;
   /**
    * Holds -999 until the first seek on a prepared engine, and afterwards the last position sent
    * to the engine.
    */
   public long lastSeekPosition;
   /**
    * True from construction and after stop; StartPlaybackCallback clears it once a song is
    * prepared.
    */
   public volatile boolean stopped;
   public volatile boolean notifyMuted;
   /**
    * Follows the position on handler every 100 ms while playing: with A-B repeat on, reaching point
    * B seeks back to point A. Each run drops pending posts, so repeated starts keep one loop.
    */
   public final Runnable abRepeatFollower = new Runnable() {
      @Override
      public void run() {
         handler.removeCallbacks(this);
         if (playing) {
            // Point B is the service's stored seek value and point A is getStoredSetting. For
            // example, with A=30000 and B=60000, once the position reaches 60000 it seeks back to
            // 30000.
            if (service.getABRepeatEnabled() && getPlaybackPosition() >= service.getStoredSeekValue()) {
               seekTo(getStoredSetting());
            }
            // Reposts only while playing; a pause or stop lets the loop end on its next run.
            handler.postDelayed(this, 100L);
         }
      }
   };

   public PlayerManager(MusicService service, CoroutineScope serviceScope) {
      this.service = service;
      this.serviceScope = serviceScope;
      // Starts on the MediaPlayer engine; open swaps it if the preference asks for tempo/pitch.
      this.player = new MediaPlayerEngine();
      this.stateLazy$delegate = LazyKt.lazy(new Function0<PlayQueuesManager>() {
         @Override
         public PlayQueuesManager invoke() {
            PlayerManager manager = PlayerManager.this;
            return new PlayQueuesManager(manager.service, manager.serviceScope);
         }
      });
      this.bridgeLazy$delegate = LazyKt.lazy(new Function0<MediaSessionBridge>() {
         @Override
         public MediaSessionBridge invoke() {
            return new MediaSessionBridge(PlayerManager.this.service);
         }
      });
      this.receiverLazy$delegate = LazyKt.lazy(new Function0<AudioEventReceiver>() {
         @Override
         public AudioEventReceiver invoke() {
            return new AudioEventReceiver(PlayerManager.this.service);
         }
      });
      this.listeners = new ArrayList<>();
      this.handler = new Handler(Looper.getMainLooper());
      this.lastSeekPosition = -999L;
      // Reading the value builds the receiver. The registered flag pairs this registration with
      // the unregister call in release, so neither runs twice.
      AudioEventReceiver receiver = (AudioEventReceiver)this.receiverLazy$delegate.getValue();
      if (!receiver.registered) {
         IntentFilter filter = new IntentFilter();
         filter.addAction("android.media.AUDIO_BECOMING_NOISY");
         filter.addAction("android.intent.action.HEADSET_PLUG");
         filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
         filter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
         AppEnvironment.getInstance().getContext().registerReceiver(receiver, filter);
         receiver.registered = true;
      }

      // Nothing has been prepared yet.
      this.stopped = true;
   }

   public final long getDuration() {
      if (this.prepared) {
         return this.player.getDuration();
      }
      // Before preparation, a duration is known only for the song saved as the queue's current
      // song; any other song reports 0.
      return this.getCurrentSong().songId == AppPreferences.getInstance().getQueueSongId() ? this.getCurrentSong().duration : 0L;
   }

   public final MediaSessionBridge getBridge() {
      return (MediaSessionBridge)this.bridgeLazy$delegate.getValue();
   }

   public final PlayQueuesManager getState() {
      return (PlayQueuesManager)this.stateLazy$delegate.getValue();
   }

   public final PlayQueuesManager getQueue() {
      return this.getState();
   }

   public final boolean isPrepared() {
      return this.prepared;
   }

   public final boolean isPlaying() {
      return this.playing;
   }

   public final long getPosition() {
      return this.getPlaybackPosition();
   }

   /**
    * Total length of the songs in the active queue.
    */
   public final long getQueueDuration() {
      // An empty active queue gives 0.
      long total = 0L;
      for (app.music.model.QueueItem item : this.getState().getActiveQueue()) {
         total += item.song.duration;
      }
      return total;
   }

   /**
    * Opens song in the engine chosen by the tempo/pitch preference. playNow starts it once
    * prepared; reset starts at 0 instead of the saved position.
    */
   public final void open(Song song, boolean playNow, boolean reset, Function0<Unit> onPrepared, Function0<Unit> onStarted, Function0<Unit> onCompletion, Function3<? super Integer, ? super Integer, ? super String, Unit> onError) {
      // Both flags are cleared first, so getters fall back to saved values until
      // StartPlaybackCallback sets prepared again.
      this.prepared = false;
      this.playing = false;
      boolean useTempoPitch = AppPreferences.getInstance().isUseTempoPitch();
      // The engine is rebuilt only when its type disagrees with the preference, and the old one is
      // released first. For example, with the preference on and a MediaPlayerEngine in place, that
      // engine is released and a SoundTouchAudioPlayer is created.
      if (useTempoPitch != (this.player instanceof SoundTouchAudioPlayer)) {
         this.player.release();
         this.player = useTempoPitch ? new SoundTouchAudioPlayer() : new MediaPlayerEngine();
      }
      // The engine gets wrappers: StartPlaybackCallback for prepare, PlayStartedCallback for
      // start, and ResumeWithCallbackAction around onError.
      this.player.playCrossfade(song, playNow, new StartPlaybackCallback(this, song, reset, onPrepared), new PlayStartedCallback(this, onStarted), onCompletion, new ResumeWithCallbackAction(this, onError));
   }

   public final void start(Function0<Unit> onStarted) {
      // On MediaPlayerEngine this call starts playback through the fader. PlayStartedCallback then
      // marks the manager playing and runs onStarted.
      this.player.setCompletionListener(new PlayStartedCallback(this, onStarted));
   }

   public final void notifyOnChanged() {
      this.notifySongChanged();
      // In the background, saves 0 as the queue position and announces a seek to 0.
      BuildersKt.launch(this.serviceScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResetSeekPositionJob(this, null));
   }

   /**
    * Unregisters the headset receiver, then pauses and releases the engine.
    */
   public final void release() {
      AudioEventReceiver receiver = (AudioEventReceiver)this.receiverLazy$delegate.getValue();
      if (receiver.registered) {
         AppEnvironment.getInstance().getContext().unregisterReceiver(receiver);
         receiver.registered = false;
      }
      this.getBridge().deactivate();
      // For MediaPlayerEngine this pauses, with a fade-out if it is playing, and ReleaseCallback
      // then releases the engine, so the release comes after the pause.
      this.player.setErrorListener(new ReleaseCallback(this));
   }

   public final long getStoredSetting() {
      AppPreferences prefs = AppPreferences.getInstance();
      // Point A of A-B repeat, read from the repeatPosA preference.
      return prefs.repeatPosA.getValue(prefs, AppPreferences.properties[37]);
   }

   public final long getPlaybackPosition() {
      long position;
      // When prepared, the engine's live position is used. Otherwise the saved seek position is
      // used, but only if the current song is the one saved for the queue; any other song gives 0.
      // For example, saved song 42 at 90000 ms, with song 42 current and unprepared, gives 90000.
      if (this.prepared) {
         position = this.player.getPosition();
      } else {
         long songId = this.getCurrentSong().songId;
         AppPreferences companion = AppPreferences.getInstance();
         if (songId == companion.getQueueSongId()) {
            AppPreferences prefs = companion;
            position = prefs.queueSeekPosition.getValue(prefs, AppPreferences.properties[16]);
         } else {
            position = 0L;
         }
      }

      return position;
   }

   public final Song getCurrentSong() {
      return this.getState().getCurrentSong();
   }

   public final boolean isSupportedAbi() {
      // True when the device lists any of the five ABIs checked below; an empty list gives false.
      String[] abis = Build.SUPPORTED_ABIS;
      if (!ArraysKt.contains(abis, "arm64-v8a")) {
         if (!ArraysKt.contains(abis, "armeabi-v7a")) {
            if (!ArraysKt.contains(abis, "mips64")) {
               if (!ArraysKt.contains(abis, "x86")) {
                  if (!ArraysKt.contains(abis, "x86_64")) {
                     return false;
                  }
               }
            }
         }
      }

      return true;
   }

   public final void notifyPlaybackStateChanged() {
      // The coroutine passes the playing flag to each listener. The flag is read when the
      // coroutine runs, not when this method is called.
      @DebugMetadata(c = "com.dravador.musicat.playback.PlayerManager$notifyPlaybackStateChanged$1", f = "PlayerManager.kt", l = {}, m = "invokeSuspend")
      final class NotifyPlaybackStateJob extends SuspendLambda implements Function2<Object, Object, Object> {
         NotifyPlaybackStateJob(Continuation completion) {
            super(2, completion);
         }

         @Override
         public Object invoke(Object scope, Object completion) {
            // Builds a fresh job and runs its body straight away, returning Unit.
            NotifyPlaybackStateJob job = new NotifyPlaybackStateJob((Continuation)completion);
            Unit unit = Unit.INSTANCE;
            job.invokeSuspend(unit);
            return unit;
         }

         @Override
         public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            PlayerManager manager = PlayerManager.this;
            Iterator<PlayerCallback> iterator = manager.listeners.iterator();
            while (iterator.hasNext()) {
               iterator.next().onPlaybackStateChanged(manager.playing);
            }
            return Unit.INSTANCE;
         }

         @Override
         public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            return (Continuation<Unit>)(Continuation)new NotifyPlaybackStateJob(completion);
         }
      }
      BuildersKt.launch(this.serviceScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NotifyPlaybackStateJob(null));
   }

   public final void notifySeekChanged(final long newPosition, final long duration) {
      // Unlike the play-state job, this one captures newPosition and duration at call time.
      @DebugMetadata(c = "com.dravador.musicat.playback.PlayerManager$notifySeekChanged$1", f = "PlayerManager.kt", l = {}, m = "invokeSuspend")
      final class NotifySeekJob extends SuspendLambda implements Function2<Object, Object, Object> {
         NotifySeekJob(Continuation completion) {
            super(2, completion);
         }

         @Override
         public Object invoke(Object scope, Object completion) {
            NotifySeekJob job = new NotifySeekJob((Continuation)completion);
            Unit unit = Unit.INSTANCE;
            job.invokeSuspend(unit);
            return unit;
         }

         @Override
         public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            for (PlayerCallback callback : PlayerManager.this.listeners) {
               callback.onSeekChanged(newPosition, duration);
            }
            return Unit.INSTANCE;
         }

         @Override
         public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            return (Continuation<Unit>)(Continuation)new NotifySeekJob(completion);
         }
      }
      BuildersKt.launch(this.serviceScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NotifySeekJob(null));
   }

   public final void notifySongChanged() {
      // The UNKNOWN placeholder song is never announced to listeners.
      if (Objects.equals(this.getCurrentSong(), Song.UNKNOWN)) {
         return;
      }

      @DebugMetadata(c = "com.dravador.musicat.playback.PlayerManager$notifySongChanged$1", f = "PlayerManager.kt", l = {}, m = "invokeSuspend")
      final class NotifySongJob extends SuspendLambda implements Function2<Object, Object, Object> {
         NotifySongJob(Continuation completion) {
            super(2, completion);
         }

         @Override
         public Object invoke(Object scope, Object completion) {
            NotifySongJob job = new NotifySongJob((Continuation)completion);
            Unit unit = Unit.INSTANCE;
            job.invokeSuspend(unit);
            return unit;
         }

         @Override
         public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            PlayerManager manager = PlayerManager.this;
            Iterator<PlayerCallback> iterator = manager.listeners.iterator();
            while (iterator.hasNext()) {
               // The current song is read when the coroutine runs, so a song switched in the
               // meantime is the one reported.
               iterator.next().onSongChanged(manager.getCurrentSong());
            }
            return Unit.INSTANCE;
         }

         @Override
         public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            return (Continuation<Unit>)(Continuation)new NotifySongJob(completion);
         }
      }
      BuildersKt.launch(this.serviceScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NotifySongJob(null));
   }

   public final void pause(final Function0<Unit> callback) {
      try {
         // Only a prepared engine is paused; otherwise callback is not run and no state changes.
         if (this.prepared) {
            // The bookmark and queue position are saved first, while the position is still read
            // live from the engine.
            this.saveBookmark();
            this.getState().savePosition(this.getPlaybackPosition());
            this.player.setErrorListener(new Function0<Unit>() {
               @Override
               public Unit invoke() {
                  // Runs after the engine has paused, so playing turns false only once the pause
                  // is done.
                  PlayerManager.this.playing = false;
                  callback.invoke();
                  PlayerManager.this.notifyPlaybackStateChanged();
                  return Unit.INSTANCE;
               }
            });
         }
      } catch (Throwable e) {
         // Failures are logged and the callback may then never run.
         CrashLogger.INSTANCE.logError(ServiceLogTags.TAG, "pause:", e);
      }
   }

   public final void saveBookmark() {
      if (Objects.equals(this.getCurrentSong(), Song.UNKNOWN)) {
         return;
      }

      Song song = this.getCurrentSong();
      // bookmarks are kept only for podcasts of at least ten minutes
      if (song.isPodcast && this.getCurrentSong().duration >= 600000L) {
         long position = this.getPlaybackPosition();
         // For example, with bookmark 100000 and position 103000 the two differ by 3000, so the
         // stored bookmark is kept and nothing is written.
         long bookmark = song.bookmark;
         // a position within five seconds of the stored bookmark keeps the bookmark
         if (position < bookmark && 5000 + position > bookmark || position > bookmark && position - 5000 < bookmark) {
            return;
         }

         // Positions under 5 s, or within 5 s of the end, are stored as 0. For example, with
         // duration 900000 and position 897000, 0 is stored.
         if (position < 5000L || 5000 + position > this.getCurrentSong().duration) {
            position = 0L;
         }

         // The in-memory song is updated before the bookmark column of its MediaStore row is
         // written.
         this.getCurrentSong().bookmark = position;
         ContentValues values = new ContentValues();
         values.put("bookmark", Long.valueOf(position));
         Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.getCurrentSong().songId);
         AppEnvironment.getInstance().getContentResolver2().update(uri, values, null, null);
      }
   }

   public final long seekTo(long position) {
      // When not playing, listeners and the saved queue position get the new position at once;
      // while playing only the engine moves.
      if (!this.playing) {
         this.notifySeekChanged(position, this.getDuration());
         this.getState().savePosition(position);
      }

      if (this.prepared) {
         this.lastSeekPosition = position;
         this.player.seekTo(position);
         return position;
      }

      // Not prepared: -1 is returned, although the saved position may already have been updated
      // above.
      return -1L;
   }

   public final void stop(Function0<Unit> onStopped) {
      // Set even when nothing is prepared, so stop always leaves the manager marked stopped.
      this.stopped = true;

      try {
         if (this.prepared) {
            // The media session is closed and the position and bookmark are saved while the engine
            // can still report them. The engine is then asked to pause with nothing to run
            // afterwards, then stopped.
            this.getBridge().deactivate();
            AudioSessionBroadcaster.INSTANCE.sendCloseSession(this.player.getAudioSessionId());
            this.saveBookmark();
            this.getState().savePosition(this.getPlaybackPosition());
            this.player.setErrorListener(NoOpAction.INSTANCE);
            this.playing = false;
            this.player.stop();
            // prepared is cleared only after the stop, so the saves above read the live position.
            this.prepared = false;
            onStopped.invoke();
            this.notifyPlaybackStateChanged();
         }
      } catch (Throwable e) {
         CrashLogger.INSTANCE.logError(ServiceLogTags.TAG, "stop:", e);
      }
   }
}

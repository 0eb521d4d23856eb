/*
 * Drives a real MusicService under Robolectric over the songs that MediaStoreHost installs. Each
 * test builds the service directly and reaches it in three ways: direct calls, intents delivered
 * through startCommand, and system inputs such as broadcasts, audio focus and widget clicks.
 * Playback and reloads run partly off the main thread, so every check polls with waitFor. That
 * helper advances the paused main looper and also sleeps in real time. State that outlives one
 * service instance, such as the saved queue and the play-count rows, is checked by restarting the
 * service or by querying the content resolver.
 */
package com.dravador.musicat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import app.bus.AppEnvironment;
import app.bus.AppPreferences;
import app.bus.SongRepository;
import app.dialog.SleepTimerDialog;
import app.music.DurationFormatter;
import app.music.model.Song;
import app.music.session.MediaSessionCallback;
import com.dravador.musicat.MediaStoreHost;
import com.dravador.musicat.R;
import database.DatabaseHelper;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
  /**
   * Every action intent is this prefix plus a command name, so "next" becomes the full action
   * ending in ".next".
   */
  private static final String ACTION = "com.dravador.musicat.MusicServiceAction.";
  private Application app;
  private List<Song> songs;
  private ServiceController<MusicService> controller;
  private MusicService service;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    AppEnvironment.getInstance().setAppContext(app);
    // Clears the cached preferences singleton so that a test does not see preference values set by
    // an earlier test.
    AppPreferences.instance = null;
    MediaStoreHost.install();
    // Read after install, so the list holds the songs of the registered media store; the tests
    // index into it by position.
    songs = SongRepository.instance.getAllSongs();
    startService();
  }

  private void startService() {
    // Only create is called, with no startCommand, so the service is running before any command
    // intent arrives.
    controller = Robolectric.buildService(MusicService.class).create();
    service = controller.get();
    // The service reloads its saved queue in a job, and the tests must not act until that job has
    // finished and cleared itself to null.
    waitFor(() -> service.getReloadQueueJob() == null);
  }

  private static void waitFor(BooleanSupplier condition) {
    waitFor(condition, 5);
  }

  /**
   * Each round advances the main looper by 50 ms and then sleeps sleepMillis in real time, so
   * background threads also progress. At most 1000 rounds run, which is up to 5 s of real time at
   * the default of 5 ms, and the final assert fails if the condition is still false.
   */
  private static void waitFor(BooleanSupplier condition, long sleepMillis) {
    for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try { Thread.sleep(sleepMillis); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
    assertTrue(condition.getAsBoolean());
  }

  private void command(Intent intent) {
    // The start flags and the start id are both 0, and the idle call afterwards runs whatever the
    // command posted to the main looper.
    controller.withIntent(intent).startCommand(0, 0);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void command(String action) {
    command(new Intent(app, MusicService.class).setAction(ACTION + action));
  }

  private void play(List<Song> list, int index) {
    service.playSongs(list, index);
    waitFor(service::isPlaying);
  }

  @Test
  public void controlsFromIntents() {
    play(songs.subList(0, 2), 0);
    command("toggle_playback");
    waitFor(() -> !service.isPlaying());
    // The position extra is a long in milliseconds, and because playback is paused, getPosition
    // returns exactly 1500.
    command(new Intent(app, MusicService.class).setAction(ACTION + "seek").putExtra("position", 1500L));
    assertEquals(1500L, service.getPosition());
    command("next");
    waitFor(() -> service.getCurrentSong().equals(songs.get(1)) && service.isPlaying());
    command("prev");
    waitFor(() -> service.getCurrentSong().equals(songs.get(0)));
    // From the repeat mode the service starts in, one next_repeat command must leave the mode at
    // 2.
    command("next_repeat");
    assertEquals(2, service.getRepeatMode());
    command("toggle_shuffle");
    waitFor(() -> service.getShuffleMode() == 1);
    // Turning shuffle on must keep the song that is currently playing.
    assertEquals(songs.get(0), service.getCurrentSong());
    service.enqueueSongs(songs.subList(2, 3), false);
    assertEquals(3, service.getQueue().getQueueSize());
    // Removes the entry at index 2 of the active queue, the one just enqueued, so the size drops
    // from 3 back to 2.
    service.removeSongs(service.getQueue().getActiveQueue().subList(2, 3));
    assertEquals(2, service.getQueue().getQueueSize());
  }

  @Test
  public void queueRestoredAfterRestart() {
    play(songs, 1);
    // Destroying the service and building a new one shows that the queue and the position within
    // it survive the restart.
    controller.destroy();
    startService();
    assertEquals(songs.size(), service.getQueue().getQueueSize());
    assertEquals(songs.get(1), service.getCurrentSong());
  }

  @Test
  public void sessionHeadsetAndSleepTimerPause() {
    AppPreferences prefs = AppPreferences.getInstance();
    // A Kotlin delegated property is set from Java through its delegate, which needs the owner and
    // the KProperty entry taken from the properties array.
    prefs.headsetPauseOnDisconn.setValue(prefs, AppPreferences.properties[25], true);
    play(songs, 0);
    // The session callback asks for the service by starting it with an intent, and the test then
    // delivers that recorded intent by hand.
    new MediaSessionCallback().onPause();
    command(shadowOf(app).getNextStartedService());
    waitFor(() -> !service.isPlaying());
    play(songs, 0);
    // A headset-plug broadcast with state 0 reports an unplug, which pauses playback while the
    // pause preference is on.
    app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
    waitFor(() -> !service.isPlaying());
    play(songs, 0);
    // The stop time is in epoch seconds and is set 2 s ahead, so the timer fires during the wait
    // and then starts the service.
    prefs.sleepTimerStopSongAtTimeInSecs.setValue(prefs, AppPreferences.properties[56], System.currentTimeMillis() / 1000 + 2);
    SleepTimerDialog.Companion.restartSleepTimer();
    waitFor(() -> shadowOf(app).peekNextStartedService() != null);
    command(shadowOf(app).getNextStartedService());
    waitFor(() -> !service.isPlaying());
  }

  @Test
  public void focusNotificationEqualizerFavouriteAndPlayCount() {
    play(songs, 0);
    // The first broadcast that carries an audio session id must be the one that opens an
    // effect-control session.
    assertEquals("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION", shadowOf(app).getBroadcastIntents().stream()
        .filter(i -> i.hasExtra("android.media.extra.AUDIO_SESSION")).findFirst().get().getAction());
    waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
    // The listener is taken from the last focus request recorded by the AudioManager shadow, so
    // focus changes can be sent to it directly.
    AudioManager.OnAudioFocusChangeListener focus = shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
    focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
    waitFor(() -> !service.isPlaying());
    focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
    waitFor(service::isPlaying);
    command("toggle_favorite");
    waitFor(() -> service.isFavorite());
    // A play counts once more than half the song was heard by the wall clock, so it plays in real time here.
    waitFor(() -> service.getQueueIndex() == 1, 50);
    waitFor(() -> {
      try (Cursor c = app.getContentResolver().query(DatabaseHelper.URI, new String[] {"_id", "play_count"}, null, null, null)) {
        // The first row of the play-count table must belong to the first song and hold a count of
        // exactly 1.
        return c.moveToFirst() && songs.get(0).songId == c.getLong(0) && c.getInt(1) == 1;
      }
    });
  }

  @Test
  public void widgetButtonsDriveTheService() {
    // The external storage state is set to mounted before the widget is created and playback
    // begins.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    int id = widgets.createWidget(WidgetProvider3x1.class, R.layout.widget_layout_3x1);
    play(songs, 0);
    String shown = DurationFormatter.formatSongAndArtist(songs.get(0));
    waitFor(() -> shown.contentEquals(((TextView) widgets.getViewFor(id).findViewById(R.id.line1)).getText()));
    // Clearing the started services first means the next one recorded comes from the widget click
    // alone.
    shadowOf(app).clearStartedServices();
    widgets.getViewFor(id).findViewById(R.id.next).performClick();
    command(shadowOf(app).getNextStartedService());
    waitFor(() -> songs.get(1).equals(service.getCurrentSong()));
  }
}

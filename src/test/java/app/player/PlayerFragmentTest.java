/*
 * Drives the player sheet against a bound music service. launch installs the test media store and
 * grants audio read permission. It registers a created service as the target of the app's bind,
 * starts the main activity, and waits until the connector finds the service and no queue reload
 * job remains. waitFor polls a condition while advancing the main looper. The tests check that the
 * sheet follows the playing song and its controls drive the service, that go-to-genre opens the
 * genre list with the song, and that A-B repeat loops between its marks until stopped.
 */
package app.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import app.bus.SongRepository;
import app.music.model.Song;
import app.music.session.MusicServiceConnector;
import app.ui.preview.DetailNavigatorTest;
import com.dravador.musicat.MediaStoreHost;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.amain.MainActivity;
import com.dravador.musicat.ui.library.genres.GenreDetailFragment;
import com.dravador.musicat.ui.widget.RepeatingImageButton;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {
  /**
   * Shared with other tests. It runs up to 1000 rounds of 50 ms looper time and 10 ms real sleep,
   * at most 50 s of looper time, then asserts the condition once more.
   */
  public static void waitFor(BooleanSupplier condition) {
    for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
    assertTrue(condition.getAsBoolean());
  }

  /** Launches MainActivity with the service bound as the app binds it. */
  public static MainActivity launch(MusicService[] service) {
    Application app = RuntimeEnvironment.getApplication();
    MediaStoreHost.install();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
    // The service goes back through the array so callers get it alongside the returned activity.
    service[0] = Robolectric.buildService(MusicService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
        service[0].onBind(new Intent(app, MusicService.class)));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // A null reload job means no queue reload is still running, so tests start from a settled
    // queue.
    waitFor(() -> MusicServiceConnector.getInstance().findService(activity) != null && service[0].getReloadQueueJob() == null);
    return activity;
  }

  @Test
  public void sheetShowsThePlayingSongAndItsControlsDriveTheService() {
    MusicService[] holder = new MusicService[1];
    MainActivity activity = launch(holder);
    MusicService service = holder[0];
    List<Song> songs = SongRepository.instance.getAllSongs();
    service.playSongs(songs, 0);
    // Playback starts asynchronously, so the test waits for the service to report playing.
    waitFor(service::isPlaying);
    PlayerFragment sheet = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.sheet1Container);
    Toolbar toolbar = sheet.rootView.findViewById(R.id.toolbar);
    TextView mini = activity.findViewById(R.id.sheet1PeekView).findViewById(R.id.title);
    // Both the sheet toolbar and the peek view must show the first song; the peek title only has
    // to start with it.
    waitFor(() -> songs.get(0).title.contentEquals(String.valueOf(toolbar.getTitle()))
        && mini.getText().toString().startsWith(songs.get(0).title));

    // The favorite item is an action view, so the click goes to that view rather than to the menu
    // item.
    toolbar.getMenu().findItem(R.id.item_favorites).getActionView().performClick();
    waitFor(service::isFavorite);

    sheet.rootView.findViewById(R.id.play_toggle).performClick();
    waitFor(() -> !service.isPlaying());
    // Holding next for 0.1 s scrubs 1 s forward; a tap skips to the next song.
    RepeatingImageButton next = sheet.rootView.findViewById(R.id.next);
    // Seeks to 0 first so the scrub distance is measured from the start of the song.
    service.requestSeek(0L, false);
    shadowOf(Looper.getMainLooper()).idle();
    next.performLongClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    // Sends ACTION_UP to end the press begun by the long click.
    next.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    // The check allows 900 ms rather than the full 1 s. The song must still be the first one,
    // showing the hold scrubbed instead of skipping.
    waitFor(() -> service.getPosition() >= 900 && service.getCurrentSong().equals(songs.get(0)));
    next.performClick();
    waitFor(() -> service.getCurrentSong().equals(songs.get(1)));
    waitFor(() -> songs.get(1).title.contentEquals(String.valueOf(toolbar.getTitle())));
  }

  @Test
  public void goToGenreOpensTheGenreWithItsSongs() {
    MusicService[] holder = new MusicService[1];
    MainActivity activity = launch(holder);
    List<Song> songs = SongRepository.instance.getAllSongs();
    holder[0].playSongs(songs, 0);
    waitFor(() -> songs.get(0).equals(holder[0].getCurrentSong()));
    PlayerFragment sheet = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.sheet1Container);
    // Calls the sheet's menu handler directly with the go-to-genre item.
    sheet.onMenuItemClick(((Toolbar) sheet.rootView.findViewById(R.id.toolbar)).getMenu().findItem(R.id.item_goToGenre));
    waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GenreDetailFragment);
    GenreDetailFragment genre = (GenreDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    // The genre list fills asynchronously and must come to contain the playing song.
    waitFor(() -> genre.getPresenter().adapter != null && DetailNavigatorTest.rowSongs(genre).contains(songs.get(0)));
  }

  @Test
  public void abRepeatLoopsFromBBackToAUntilTurnedOff() {
    MusicService[] holder = new MusicService[1];
    MainActivity activity = launch(holder);
    MusicService service = holder[0];
    Song first = SongRepository.instance.getAllSongs().get(0);
    service.playSongs(SongRepository.instance.getAllSongs(), 0);
    PlayerFragment sheet = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.sheet1Container);
    // Waits until the service is playing and the A-B popup view is present in the sheet.
    waitFor(() -> service.isPlaying() && sheet.rootView.findViewById(R.id.popup_repeat_ab) != null);
    ((Toolbar) sheet.rootView.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_repeat_ab, 0);
    View ab = sheet.getRepeatAbController().view;
    // A at 0.2 s and B at 0.6 s of the 1.7 s song, stored in a pause; Start plays from A.
    service.togglePlayback();
    waitFor(() -> !service.isPlaying());
    // The looper is idled after each seek so the position is current when A or B is taken.
    service.requestSeek(200L, false);
    shadowOf(Looper.getMainLooper()).idle();
    ab.findViewById(R.id.btnRepeatA).performClick();
    service.requestSeek(600L, false);
    shadowOf(Looper.getMainLooper()).idle();
    ab.findViewById(R.id.btnRepeatB).performClick();
    ab.findViewById(R.id.btnRepeatStart).performClick();
    waitFor(service::isPlaying);
    // 1.2 s of looper time exceeds the 0.4 s span from A to B, so without looping the position
    // would pass 0.6 s.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    long position = service.getPosition();
    // The position in milliseconds is the failure message.
    assertTrue(position + " ms", service.getCurrentSong().equals(first) && position >= 200L && position <= 600L);

    // Stop turns A-B repeat off (and pauses); played on, the song goes well past B.
    ab.findViewById(R.id.btnRepeatStart).performClick();
    waitFor(() -> !service.isPlaying());
    sheet.rootView.findViewById(R.id.play_toggle).performClick();
    // 800 ms lies past B at 600 ms, so reaching it on the first song shows the loop is off.
    waitFor(() -> service.getPosition() > 800L && service.getCurrentSong().equals(first));
  }
}

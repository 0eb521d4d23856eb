/*
 * Drives the play-queue sheet of the main activity through a drag move, a remove from an item's
 * overflow menu and a tap that jumps to a song, checking the music service's queue and current
 * song after each step. The activity comes from the launch helper shared with the player test,
 * which returns the bound service through a one-element array. waitFor is used between the steps
 * because each expected change is not yet visible when the call returns.
 */
package ui.minibar;

import static app.player.PlayerFragmentTest.launch;
import static app.player.PlayerFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.bus.SongRepository;
import app.music.model.Song;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.amain.MainActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class PlayQueuesFragmentTest {
  @Test
  public void queueSheetReordersRemovesAndJumps() {
    // A one-element array lets launch pass back the bound service besides the activity.
    MusicService[] holder = new MusicService[1];
    MainActivity activity = launch(holder);
    MusicService service = holder[0];
    List<Song> songs = SongRepository.instance.getAllSongs();
    // Plays every song from index 0; the wait for three rows below assumes the repository holds
    // three songs.
    service.playSongs(songs, 0);
    PlayQueuesFragment sheet = (PlayQueuesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.sheet2Container);
    RecyclerView list = sheet.requireView().findViewById(R.id.recycler_view);
    waitFor(() -> service.isPlaying() && list.getChildCount() == 3);

    // The queue goes from songs 0, 1, 2 to 1, 2, 0, and the playing song 0 moves with it, so the
    // queue index becomes 2.
    sheet.onItemMove(0, 2);  // the drag handle's move
    assertEquals(songs.get(0), service.getQueue().getActiveQueue().get(2).song);
    assertEquals(2, service.getQueueIndex());
    // Waiting for layout lets findViewByPosition see the rows in their new order.
    waitFor(() -> !list.isLayoutRequested());

    // Row 1 now holds song 2; removing it from its overflow menu leaves songs 1, 0, with song 0
    // still playing.
    list.getLayoutManager().findViewByPosition(1).findViewById(R.id.overflow_layout).performClick();
    ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.item_removeItems, 0);
    waitFor(() -> service.getQueue().getQueueSize() == 2);
    assertEquals(songs.get(0), service.getCurrentSong());

    waitFor(() -> list.getChildCount() == 2);
    // Row 0 is song 1; tapping it makes that the current song, the first of two, hence the text
    // ending in 1 / 2.
    list.getLayoutManager().findViewByPosition(0).performClick();
    waitFor(() -> service.getCurrentSong().equals(songs.get(1)));
    TextView queueText = activity.findViewById(R.id.queueTextView);
    waitFor(() -> queueText.getText().toString().endsWith("1 / 2"));
  }
}

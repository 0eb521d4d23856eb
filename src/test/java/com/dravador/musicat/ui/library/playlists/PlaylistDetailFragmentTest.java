/*
 * Tests the playlist detail screen with DetailNavigatorTest's launch and idle helpers. It fills a
 * Mix playlist with every song, opens it, drags the first row to the end, and checks both the rows
 * and a fresh PlaylistManager's reread from storage. It then reopens the screen, plays the whole
 * playlist from a long-press selection through the fab, and removes the selected row.
 */
package com.dravador.musicat.ui.library.playlists;

import static app.ui.preview.DetailNavigatorTest.idle;
import static app.ui.preview.DetailNavigatorTest.launch;
import static app.ui.preview.DetailNavigatorTest.rowSongs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.bus.PlaylistRepository;
import app.bus.SongRepository;
import app.music.model.Playlist;
import app.music.model.Song;
import app.playlist2.PlaylistManager;
import app.ui.preview.DetailNavigator;
import com.dravador.musicat.R;
import com.dravador.musicat.ui.amain.MainActivity;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import snap.DragDropCallback;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDetailFragmentTest {
  private MainActivity activity;

  private PlaylistDetailFragment open(Playlist playlist, List<Song> expected) {
    // The fragment shown before is kept so the wait can tell when the navigator has replaced it.
    Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    DetailNavigator.INSTANCE.openPlaylistDetail(activity, playlist, null);
    Fragment[] shown = new Fragment[1];
    // Each poll stores the current fragment. The cast is reached only once that fragment differs
    // from before, through the && order.
    idle(() -> (shown[0] = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)) != before
        && ((PlaylistDetailFragment) shown[0]).getPresenter().adapter != null
        && rowSongs((PlaylistDetailFragment) shown[0]).equals(expected));
    return (PlaylistDetailFragment) shown[0];
  }

  @Test
  public void dragPlayAndRemove() {
    activity = launch();
    List<Song> songs = SongRepository.instance.getAllSongs();
    Playlist playlist = PlaylistRepository.getInstance().getOrCreatePlaylist("Mix");
    PlaylistRepository.getInstance().addTracks(playlist, songs);
    PlaylistDetailFragment screen = open(playlist, songs);
    // A user playlist can be renamed and deleted from its screen.
    Menu menu = screen.getToolbar().getMenu();
    assertTrue(menu.findItem(R.id.item_renamePlaylist).isVisible());
    assertTrue(menu.findItem(R.id.item_deletePlaylist).isVisible());

    RecyclerView list = screen.getPresenter().recyclerView;
    // A raw 1000 has mode bits 0, so it is UNSPECIFIED. Layout at 1000 by 1000 then binds the rows
    // so their holders can be found.
    list.measure(1000, 1000);
    list.layout(0, 0, 1000, 1000);
    DragDropCallback drag = screen.getPresenter().getDragCallback();
    RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(0);
    // Two moves carry row 0 past rows 1 and 2, giving songs 1, 2, 0, and clearView ends the drag.
    drag.onMove(list, dragged, list.findViewHolderForAdapterPosition(1));
    drag.onMove(list, dragged, list.findViewHolderForAdapterPosition(2));
    drag.clearView(list, dragged);
    List<Song> moved = Arrays.asList(songs.get(1), songs.get(2), songs.get(0));
    assertEquals(moved, rowSongs(screen));

    // The stored order is polled because it may be saved after the rows have changed.
    idle(() -> moved.equals(stored()));

    // Opened again, the screen shows the new order; the play button plays all the playlist's
    // songs, not only the long-pressed row.
    PlaylistDetailFragment again = open(playlist, moved);
    list = again.getPresenter().recyclerView;
    list.measure(1000, 1000);
    list.layout(0, 0, 1000, 1000);
    // The long-press selects row 0, which is song 1 in the new order.
    list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
    // A load during a save of the queue is dropped: the user taps again.
    idle(() -> {
      if (again.getMusicService().getQueue().getActiveQueue().size() != 3) again.getBinding().fab.performClick();
      return again.getMusicService().getQueue().getActiveQueue().size() == 3;
    });
    // The row 0 selection is still active, so removing it must leave songs 2 and 0 in storage.
    again.getPresenter().toolbar.getMenu().performIdentifierAction(R.id.item_removeItems, 0);
    idle(() -> moved.subList(1, 3).equals(stored()));
  }

  /** The songs of the playlist as a fresh manager reads them back from storage. */
  private static List<Song> stored() {
    PlaylistManager reread = new PlaylistManager(null);
    PlaylistManager.loadPlaylists(reread);
    return reread.findPlaylist("Mix").songs;
  }
}

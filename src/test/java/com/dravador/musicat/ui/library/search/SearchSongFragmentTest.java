/*
 * Tests library search inside MainActivity. openSearch waits for the library toolbar, taps its
 * search item and waits for the search fragment. results turns each adapter row into a label, and
 * find submits a query and polls until the labels match. The test covers an empty result and a
 * partial match. It also checks that the artist filter is saved and kept after reopening, that
 * play covers only the selected row, and that tapping an album row opens its detail screen.
 */
package com.dravador.musicat.ui.library.search;

import static app.ui.preview.DetailNavigatorTest.idle;
import static app.ui.preview.DetailNavigatorTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.bus.AppPreferences;
import app.music.model.Album;
import app.music.model.AlbumArtist;
import app.music.model.Song;
import app.music.session.MusicServiceConnector;
import app.ui.list.MultiViewItem;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.amain.MainActivity;
import com.dravador.musicat.ui.library.LibraryFragment;
import com.dravador.musicat.ui.library.albums.AlbumDetailFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchSongFragmentTest {
  private MainActivity activity;

  private Fragment top() {
    return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
  }

  /** Opens search from the library toolbar, as the app does. */
  private SearchSongFragment openSearch() {
    // The wait covers both the library being on top and its toolbar menu being inflated before the
    // item is used.
    idle(() -> top() instanceof LibraryFragment && ((LibraryFragment) top()).binding.toolbar.getMenu().findItem(R.id.item_search) != null);
    ((LibraryFragment) top()).binding.toolbar.getMenu().performIdentifierAction(R.id.item_search, 0);
    idle(() -> top() instanceof SearchSongFragment && ((SearchSongFragment) top()).getBinding() != null);
    return (SearchSongFragment) top();
  }

  private static List<String> results(SearchSongFragment search) {
    List<String> names = new ArrayList<>();
    for (MultiViewItem item : search.getPresenter().adapter.getItems()) {
      Object d = item.data;
      // Other data becomes its String.valueOf, which gives rows such as "1 artist" or "2 songs"
      // and blank strings in the expected lists.
      names.add(d instanceof AlbumArtist ? "artist " + ((AlbumArtist) d).name : d instanceof Album ? "album " + ((Album) d).name
          : d instanceof Song ? "song " + ((Song) d).title : String.valueOf(d));
    }
    return names;
  }

  private void find(SearchSongFragment search, String query, List<String> expected) {
    ((SearchView) search.getBinding().toolbar.getMenu().findItem(R.id.item_search).getActionView()).setQuery(query, true);
    idle(() -> results(search).equals(expected));
  }

  @Test
  public void findsByPartOfANameKeepsItsFiltersAndOpensAnAlbum() {
    activity = launch();
    SearchSongFragment search = openSearch();
    // No match gives the empty-search message between two blank rows.
    find(search, "zzz", List.of("", activity.getString(R.string.empty_search), ""));
    // Lowercase "en" gives the same album and song rows further down, so matching ignores case.
    find(search, "EN", List.of("1 artist", "artist Ben Cole", "1 album", "album Open Roads", "2 songs", "song Evening Tide",
        "song River Song"));
    // Turning the artists item off drops the artist rows and must store false in preferences.
    search.getBinding().toolbar.getMenu().performIdentifierAction(R.id.item_search_artists, 0);
    List<String> noArtists = List.of("1 album", "album Open Roads", "2 songs", "song Evening Tide", "song River Song");
    idle(() -> results(search).equals(noArtists));
    assertFalse(AppPreferences.getInstance().getSearchArtists());

    // Popping back to the library and opening search again must show the artist filter still off.
    activity.getSupportFragmentManager().popBackStack();
    SearchSongFragment again = openSearch();
    assertFalse(again.getBinding().toolbar.getMenu().findItem(R.id.item_search_artists).isChecked());
    find(again, "en", noArtists);

    RecyclerView list = again.getPresenter().recyclerView;
    // A song menu action on a selection covers the selected rows alone.
    MusicService service = MusicServiceConnector.getInstance().findService(activity);
    Song river = (Song) again.getPresenter().adapter.getItems().get(noArtists.indexOf("song River Song")).data;
    // Repeats the selection and play until the queue holds one song, which also shows that the
    // action covered only the long-pressed row.
    idle(() -> {
      if (service.getQueue().getActiveQueue().size() != 1) {
        again.getPresenter().clearSelection();
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(noArtists.indexOf("song River Song")).itemView.performLongClick();
        again.getPresenter().toolbar.getMenu().performIdentifierAction(R.id.item_play, 0);
      }
      return service.getQueue().getActiveQueue().size() == 1;
    });
    assertEquals(river, service.getCurrentSong());
    // Clearing the selection first makes the tap open the album instead of adding the row to a
    // selection.
    again.getPresenter().clearSelection();
    list.measure(1000, 1000);
    list.layout(0, 0, 1000, 1000);
    list.findViewHolderForAdapterPosition(noArtists.indexOf("album Open Roads")).itemView.performClick();
    idle(() -> top() instanceof AlbumDetailFragment && "Open Roads".equals(((AlbumDetailFragment) top()).album.name));
  }
}

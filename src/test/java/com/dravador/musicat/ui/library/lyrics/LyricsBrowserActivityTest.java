/*
 * Builds a song titled Blue by Ann, opens LyricsBrowserActivity with it as the song extra, and
 * checks the search box text and the fragment's list.
 */
package com.dravador.musicat.ui.library.lyrics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import app.music.model.Song;
import app.player.PlayerFragmentTest;
import app.ui.list.MultiViewItem;
import com.dravador.musicat.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The browser opened for a song searches its title and artist; no files found shows the empty message. */
@RunWith(RobolectricTestRunner.class)
public class LyricsBrowserActivityTest {
  @Test
  public void searchForTheSongShowsTheEmptyMessage() {
    // Only the title Blue and the artist Ann feed the search text checked below.
    Song song = new Song(7L, "Blue", 1L, "Ann", 1L, "Sky", 1000L, "", 0, 0, 0L, false, -1L, 0, 0L, 0L);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyricsBrowserActivity.class).putExtra("song", song);
    LyricsBrowserActivity activity = Robolectric.buildActivity(LyricsBrowserActivity.class, intent).setup().get();
    // Title then artist, joined by a single space.
    assertEquals("Blue Ann", ((EditText) activity.findViewById(R.id.searchInput)).getText().toString());
    LyricsBrowserFragment list = (LyricsBrowserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    String empty = activity.getString(R.string.empty_lyrics_browser);
    // Polls through PlayerFragmentTest.waitFor until some list item's data equals the
    // empty-message string, because the search result arrives after setup.
    PlayerFragmentTest.waitFor(() -> { List<Object> data = new ArrayList<>();
      for (MultiViewItem item : list.getList().adapter.getItems()) data.add(item.data);
      return data.contains(empty); });
  }
}

/*
 * Launches MainActivity over MediaStoreHost with a MusicService bound, then opens album, artist,
 * genre, playlist and folder detail screens one after another on the same activity through
 * DetailNavigator. For each screen, openAndPlay waits for a new TrackDetailFragment's rows and
 * compares their song ids with indexes into the library. It then taps the last listed song and
 * waits until that song plays with the listed songs as the queue; it can also press the floating
 * play button to restart from the first song. The static launch, idle and rowSongs helpers are
 * public so other tests can reuse them. The final up-button press returns to the playlist screen
 * pushed before the folder screen.
 */
package app.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.bus.FolderCache;
import app.bus.GenreLoader;
import app.bus.PlaylistRepository;
import app.bus.SongRepository;
import app.music.model.FolderPathResolver;
import app.music.model.Genre;
import app.music.model.Playlist;
import app.music.model.QueueItem;
import app.music.model.Song;
import app.music.session.MusicServiceConnector;
import app.ui.list.MultiViewItem;
import app.ui.scroll.TrackDetailFragment;
import com.dravador.musicat.MediaStoreHost;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.amain.MainActivity;
import com.dravador.musicat.ui.library.albums.AlbumDetailFragment;
import com.dravador.musicat.ui.library.artists.ArtistDetailFragment;
import com.dravador.musicat.ui.library.folders.FolderDetailFragment;
import com.dravador.musicat.ui.library.playlists.PlaylistDetailFragment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import resolver.MediaResolver;

/** Each detail screen, opened in MainActivity through DetailNavigator, lists its songs and plays from a tap or its play button;
 * an artist's album opens its album; the toolbar's up button goes back. */
@RunWith(RobolectricTestRunner.class)
public class DetailNavigatorTest {
  /**
   * These fields are filled in setUp before each test; songs gives the library order that the
   * expected indexes refer to.
   */
  private MusicService service;
  private MainActivity activity;
  private List<Song> songs;

  @Before
  public void setUp() {
    activity = launch();
    // The connector binds asynchronously, so the test waits until it can find the service.
    idle(() -> MusicServiceConnector.getInstance().findService(activity) != null);
    service = MusicServiceConnector.getInstance().findService(activity);
    songs = SongRepository.instance.getAllSongs();
  }

  /** Starts MainActivity over the media-store stand-in, bound to a started MusicService. */
  public static MainActivity launch() {
    Application app = RuntimeEnvironment.getApplication();
    // Both the older storage permission and the newer audio permission are granted, so the library
    // loads whichever one the code checks.
    shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_AUDIO");
    MediaStoreHost.install();
    // With this mapping, binding to MusicService hands back the binder of a separately created
    // service.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
        Robolectric.buildService(MusicService.class).create().get().onBind(new Intent()));
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** Runs the main looper until the condition holds (background loads finish meanwhile). */
  public static void idle(BooleanSupplier condition) {
    // Each of at most 1000 rounds advances 50 ms of looper time and sleeps 5 ms of real time, so
    // background threads can progress; that allows about 50 s of looper time in total.
    for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
    // The assert fails the test if the condition never held within the rounds.
    assertTrue(condition.getAsBoolean());
  }

  private TrackDetailFragment shown() {
    Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    // Returns null when the container holds anything other than a detail screen.
    return f instanceof TrackDetailFragment ? (TrackDetailFragment) f : null;
  }

  /** The song of each list row, or null for rows that hold none. */
  public static List<Song> rowSongs(TrackDetailFragment screen) {
    List<Song> out = new ArrayList<>();
    for (MultiViewItem item : screen.getPresenter().adapter.getItems()) {
      // Folder rows wrap their song in a FolderPathResolver, so it is unwrapped before the type
      // check.
      Object data = item.data instanceof FolderPathResolver ? ((FolderPathResolver) item.data).song : item.data;
      out.add(data instanceof Song ? (Song) data : null);
    }
    return out;
  }

  private List<Song> queue() {
    List<Song> queue = new ArrayList<>();
    for (QueueItem item : service.getQueue().getActiveQueue()) queue.add(item.song);
    return queue;
  }

  /** Opens a screen, checks its songs, taps the last and (playAll) then the play button. */
  private void openAndPlay(Runnable open, boolean playAll, int... expected) {
    TrackDetailFragment before = shown();
    open.run();
    // The wait needs a different fragment instance, its adapter set, and at least one song row,
    // because rows load after the screen appears.
    idle(() -> shown() != before && shown().getPresenter().adapter != null && rowSongs(shown()).stream().anyMatch(s -> s != null));
    List<Song> listed = new ArrayList<>(rowSongs(shown()));
    // Header rows give null and are dropped before comparing.
    listed.removeAll(Collections.singleton(null));
    List<Song> expectedSongs = new ArrayList<>();
    for (int i : expected) expectedSongs.add(songs.get(i));
    // Songs are compared by id: a play count that changed meanwhile makes two copies of one song unequal.
    assertEquals(expectedSongs.stream().map(s -> s.songId).collect(Collectors.toList()), listed.stream().map(s -> s.songId).collect(Collectors.toList()));
    List<Song> want = listed;
    Song last = want.get(want.size() - 1);
    RecyclerView list = shown().getPresenter().recyclerView;
    // Without a measure and layout pass the RecyclerView has no view holders, and
    // findViewHolderForAdapterPosition would return null.
    list.measure(1000, 1000);
    list.layout(0, 0, 1000, 1000);
    // The index is looked up in the full row list, headers included, because adapter positions
    // count those rows.
    list.findViewHolderForAdapterPosition(rowSongs(shown()).indexOf(last)).itemView.performClick();
    // Queue equality uses the listed copies, so want is matched against what the service actually
    // queued.
    idle(() -> last.equals(service.getCurrentSong()) && want.equals(queue()));
    if (playAll) {
      // A load during the queue's save right after the tap is dropped: the user taps again.
      idle(() -> {
        // The play button is tapped only while the first song is not yet current, so repeated
        // polls do not keep restarting it.
        if (!want.get(0).equals(service.getCurrentSong())) shown().getBinding().fab.performClick();
        return want.get(0).equals(service.getCurrentSong()) && want.equals(queue());
      });
    }
  }

  @Test
  public void detailScreensListTheirSongsAndPlayFromATap() {
    Song first = songs.get(0);
    // The album screen lists the library's second song before its first.
    openAndPlay(() -> DetailNavigator.INSTANCE.openAlbumDetail(activity, first.toAlbum(), null), true, 1, 0);
    openAndPlay(() -> DetailNavigator.INSTANCE.openArtistDetail(activity, first.toAlbumGroup(), null), true, 0, 1);
    ArtistDetailFragment artist = (ArtistDetailFragment) shown();
    // The artist screen's horizontal album list sits in the row of hListViewItem; that row is laid
    // out and its first album is tapped.
    int row = artist.getPresenter().adapter.getItems().indexOf(artist.hListViewItem);
    RecyclerView albums = (RecyclerView) artist.getPresenter().recyclerView.findViewHolderForAdapterPosition(row).itemView;
    albums.measure(1000, 300);
    albums.layout(0, 0, 1000, 300);
    albums.findViewHolderForAdapterPosition(0).itemView.performClick();
    // The album screen opened from the artist is only checked by album name, not played.
    idle(() -> shown() instanceof AlbumDetailFragment && ((AlbumDetailFragment) shown()).album.name.equals(first.albumName));
    // The first genre the resolver returns.
    Genre jazz = (Genre) MediaResolver.INSTANCE.queryAll(Genre.createQuery(), GenreLoader.INSTANCE).get(0);
    openAndPlay(() -> DetailNavigator.INSTANCE.openGenreDetail(activity, jazz, null), true, 0, 1);
    Playlist playlist = PlaylistRepository.getInstance().getOrCreatePlaylist("Mix");
    // The playlist holds song 2 then song 0 and is checked without pressing play.
    PlaylistRepository.getInstance().addTracks(playlist, Arrays.asList(songs.get(2), first));
    openAndPlay(() -> DetailNavigator.INSTANCE.openPlaylistDetail(activity, playlist, null), false, 2, 0);
    // The folder screen is built by hand with the first cached folder as its "folder" argument and
    // committed directly.
    Fragment folder = new FolderDetailFragment();
    Bundle args = new Bundle();
    args.putSerializable("folder", FolderCache.getInstance().getFolders(false).get(0));
    folder.setArguments(args);
    openAndPlay(() -> DetailNavigator.INSTANCE.commitDetailFragment(activity, folder, Collections.emptyList()), true, 0, 1, 2);

    Toolbar toolbar = shown().getToolbar();
    // The toolbar's up button is its ImageButton child.
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
    }
    // Going up from the folder screen must land on the playlist screen opened just before it.
    idle(() -> shown() instanceof PlaylistDetailFragment);
  }
}

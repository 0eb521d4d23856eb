/*
 * Robolectric tests of the library screen as MainActivity hosts it. The @Before method installs
 * MediaStoreHost and resets the saved tab to 0. It grants audio read permission and creates
 * MusicService, registering that service's binder so the activity's bindService reaches it. Then
 * it waits until five pages exist, the songs page lists three rows and the playlists page has at
 * least one. Helpers find pages by class, read adapter rows, lay lists out to reach view holders,
 * open overflow menus and answer dialogs. Each test then acts through taps and menus and checks
 * the service's queue or the page rows.
 */
package com.dravador.musicat.ui.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.bus.AppPreferences;
import app.bus.PlaylistRepository;
import app.bus.SongRepository;
import app.music.model.Playlist;
import app.music.model.QueueItem;
import app.music.model.SongFolder;
import app.music.model.Song;
import app.playlist.PlaylistsFragment;
import app.songmenu.SongsFragment;
import app.ui.list.MultiViewItem;
import app.ui.scroll.TrackFragment;
import com.dravador.musicat.MediaStoreHost;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.amain.MainActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The library as MainActivity hosts it: pages list the media store's songs, taps and menus act on them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {
  private MainActivity activity;
  /**
   * The same service instance the activity binds to, so tests can drive and read the playback
   * queue directly.
   */
  private MusicService service;
  private LibraryFragment library;

  @Before
  public void launch() {
    Application app = RuntimeEnvironment.getApplication();
    MediaStoreHost.install();
    // Forces the repository to read songs again, so this test's list is loaded instead of any list
    // kept from earlier.
    SongRepository.instance.needsReload = true;
    AppPreferences prefs = AppPreferences.getInstance();
    // Writes 0 to the saved library tab through its setValue, with properties[2] as the property
    // reference, so opensOnSavedTabAndPagesList can expect the first page.
    prefs.libraryTabPos.setValue(prefs, AppPreferences.properties[2], 0);
    shadowOf(app).grantPermissions("android.permission.READ_MEDIA_AUDIO");
    Intent bind = new Intent(app, MusicService.class);
    service = Robolectric.buildService(MusicService.class, bind).create().get();
    // Registering this service's binder means MainActivity's bindService connects to the same
    // instance, so the test and the UI share one queue.
    shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
    library = (LibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    // Five child fragments are the pages. Three song rows and at least one playlist row mean the
    // loads have finished before any test runs.
    waitFor(() -> library.getChildFragmentManager().getFragments().size() == 5
        && rows(page(SongsFragment.class)).size() == 3 && rows(page(PlaylistsFragment.class)).size() > 0);
  }

  /**
   * Each round advances the main looper by 50 ms of virtual time and sleeps 10 ms of real time so
   * background threads can post results. After at most 500 rounds it gives a last 500 ms and then
   * asserts, so a condition that is never met fails the test instead of hanging.
   */
  private static void waitFor(BooleanSupplier condition) {
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertTrue(condition.getAsBoolean());
  }

  private <T extends TrackFragment> T page(Class<T> type) {
    // Returns the first attached child fragment of the requested class, or null when none is
    // attached; rows accepts that null.
    for (Object f : library.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
    return null;
  }

  private static List<Object> rows(TrackFragment page) {
    // Collects each adapter item's data, whatever its type, so callers filter by type. It returns
    // an empty list while the page or adapter is not ready, which lets waitFor poll it early.
    List<Object> data = new ArrayList<>();
    if (page != null && page.getController().adapter != null)
      for (MultiViewItem item : page.getController().adapter.getItems()) data.add(item.data);
    return data;
  }

  private static View row(TrackFragment page, int position) {
    RecyclerView list = page.getController().recyclerView;
    // Measuring and laying out at 480 by 800 creates holders for the visible rows. A row outside
    // that area gets no holder, and the lookup then throws.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /** Opens a row's overflow menu and picks an item. */
  private static void menu(TrackFragment page, int position, int itemId) {
    row(page, position).findViewById(R.id.btn_overflow).performClick();
    PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
    // Calls the popup's click listener directly with the chosen item, as a tap on it would, then
    // idles so the action's posted work runs.
    shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void songMenu(int position, int itemId) {
    menu(page(SongsFragment.class), position, itemId);
  }

  private static AlertDialog dialog() {
    // Idles first so a dialog posted by the last action exists before the latest one is taken.
    shadowOf(Looper.getMainLooper()).idle();
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  private static void answer(String text) {
    AlertDialog dialog = dialog();
    ((EditText) dialog.findViewById(R.id.input)).setText(text);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
  }

  private List<Song> queue() {
    List<Song> songs = new ArrayList<>();
    // Maps the service's active queue, in playback order, to plain songs for comparison.
    for (QueueItem item : service.getQueue().getActiveQueue()) songs.add(item.song);
    return songs;
  }

  private List<Song> songs() {
    List<Song> songs = new ArrayList<>();
    // Keeps Song rows only and drops any other row data.
    for (Object o : rows(page(SongsFragment.class))) if (o instanceof Song) songs.add((Song) o);
    return songs;
  }

  @Test
  public void opensOnSavedTabAndPagesList() {
    assertEquals(0, library.binding.viewPager.getCurrentItem());
    assertEquals(3, songs().size());
    // Two albums, two genres and one folder holding three songs describe the media installed in
    // setup.
    assertEquals(2, rows(page(albums.AlbumsFragment.class)).size());
    assertEquals(2, rows(page(app.genre.GenresFragment.class)).size());
    assertEquals(3, ((SongFolder) rows(page(app.folders.FoldersFragment.class)).get(0)).numSongs);
    // Switching to page 4 without animation must store 4 as the saved tab.
    library.binding.viewPager.setCurrentItem(4, false);
    assertEquals(4, AppPreferences.getInstance().getLibraryTabPos());
  }

  /** Runs the action until the queue holds these songs: a load during a save of the queue is dropped. */
  private void untilQueued(Runnable action, List<Song> expected) {
    waitFor(() -> {
      // The action runs only while the queue differs, so once it matches it is not repeated. Sets
      // are compared, so order is ignored, which shuffle changes.
      if (!new HashSet<>(queue()).equals(new HashSet<>(expected))) action.run();
      return new HashSet<>(queue()).equals(new HashSet<>(expected));
    });
  }

  @Test
  public void shuffleTapAndSelectionPlay() {
    List<Song> songs = songs();
    // With nothing selected, the list bars' shuffle icons play the songs of every row.
    for (TrackFragment page : Arrays.asList(page(SongsFragment.class), page(albums.AlbumsFragment.class), page(app.genre.GenresFragment.class))) {
      // Resets the queue to the first song alone, so the shuffle tap below has to change it to all
      // three.
      untilQueued(() -> service.playSongs(songs.subList(0, 1), 0), songs.subList(0, 1));
      untilQueued(() -> page.getController().barContainer.findViewById(R.id.icon).performClick(), songs);
    }

    untilQueued(() -> service.playSongs(songs.subList(0, 1), 0), songs.subList(0, 1));
    // Tapping row 1 queues the whole list and must make song 1 the current song.
    untilQueued(() -> row(page(SongsFragment.class), 1).performClick(), songs);
    waitFor(() -> songs.get(1).equals(service.getCurrentSong()));
    TextView miniTitle = activity.findViewById(R.id.sheet1PeekView).findViewById(R.id.title); // the mini player shows it
    waitFor(() -> app.music.DurationFormatter.formatSongAndArtist(songs.get(1)).equals(miniTitle.getText().toString()));

    SongsFragment page = page(SongsFragment.class);
    // A long-press on row 0 starts a selection and a tap on row 2 adds to it. The toolbar play
    // item must then queue exactly songs 0 and 2, in list order. clearSelection lets a retry start
    // over.
    untilQueued(() -> {
      page.getController().clearSelection();
      row(page, 0).performLongClick();
      row(page, 2).performClick();
      page.getController().toolbar.getMenu().performIdentifierAction(R.id.item_play, 0);
    }, Arrays.asList(songs.get(0), songs.get(2)));
    assertEquals(Arrays.asList(songs.get(0), songs.get(2)), queue());

    app.genre.GenresFragment genres = page(app.genre.GenresFragment.class); // a genre row plays its songs
    // Row 1 of the genres page is read as a Genre, and its songs are the expected queue.
    List<Song> jazz = new ArrayList<>(((app.music.model.Genre) rows(genres).get(1)).songs);
    // Starting from song 1 alone makes sure the genre play has to change the queue.
    untilQueued(() -> service.playSongs(songs.subList(1, 2), 0), songs.subList(1, 2));
    untilQueued(() -> {
      genres.getController().clearSelection();
      row(genres, 1).performLongClick();
      genres.getController().toolbar.getMenu().performIdentifierAction(R.id.item_play, 0);
    }, jazz);
    assertEquals(jazz, queue());
  }

  @Test
  public void songMenuActs() {
    List<Song> songs = songs();
    untilQueued(() -> service.playSongs(songs.subList(0, 1), 0), songs.subList(0, 1));
    // Insert-to-next-play on row 2 must place song 2 right after the playing song 0, at queue
    // index 1.
    songMenu(2, R.id.item_insertToNextPlay);
    waitFor(() -> queue().size() == 2);
    assertEquals(songs.get(2), queue().get(1));

    songMenu(0, R.id.item_share);
    // The share item opens a list dialog. Picking entry 0 starts a chooser whose wrapped intent's
    // text must contain the song title.
    dialog().getListView().performItemClick(null, 0, 0);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(songs.get(0).title));

    songMenu(1, R.id.item_deleteFiles);
    // Deleting files goes through an IntentSender request with code 9902. Sending it starts a
    // confirmation whose first extra holds the URIs as ClipData.
    ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
    assertEquals(9902, request.requestCode);
    request.send();
    Bundle confirm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras();
    ClipData uris = (ClipData) confirm.get(confirm.keySet().iterator().next());
    for (int i = 0; i < uris.getItemCount(); i++) // the user confirms; the system deletes
      activity.getContentResolver().delete(uris.getItemAt(i).getUri(), null, null);
    // The songs page must reload with two rows and without song 1.
    waitFor(() -> songs().size() == 2 && !songs().contains(songs.get(1)));
  }

  @Test
  public void playlistCreatedRenamedDeleted() {
    List<Song> songs = songs();
    PlaylistsFragment page = page(PlaylistsFragment.class);
    // The playlists bar icon opens a name dialog, and answering Mix must add a Mix row.
    page.getController().barContainer.findViewById(R.id.icon).performClick();
    answer("Mix");
    waitFor(() -> names(page).contains("Mix"));
    songMenu(0, R.id.item_addToPlaylist);
    // The add-to-playlist dialog shows one chip per playlist. Clicking the Mix chip must add song
    // 0 to Mix, which is read back from the repository cache.
    ViewGroup chips = dialog().findViewById(R.id.chipGroup);
    for (int i = 0; i < chips.getChildCount(); i++)
      if (((TextView) chips.getChildAt(i)).getText().toString().equals("Mix")) chips.getChildAt(i).performClick();
    assertEquals(songs.subList(0, 1), PlaylistRepository.getInstance().cache.getTracks(find(page, "Mix")));

    // Rename and delete are both reached through the playlist row's overflow menu; the delete
    // dialog's positive button confirms.
    playlistMenu(page, "Mix", R.id.item_renamePlaylist);
    answer("Road");
    waitFor(() -> names(page).contains("Road") && !names(page).contains("Mix"));

    playlistMenu(page, "Road", R.id.item_deletePlaylist);
    dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitFor(() -> !names(page).contains("Road"));
  }

  @Test
  public void folderBlockedThenUnblocked() {
    app.folders.FoldersFragment page = page(app.folders.FoldersFragment.class);
    int work = -1;
    // Ends with the index of the last SongFolder row, or -1 if there is none. Blocking that folder
    // is expected to empty the songs page.
    for (Object o : rows(page)) if (o instanceof SongFolder) work = rows(page).indexOf(o);
    menu(page, work, R.id.item_moveToBlockedFolders);
    dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitFor(() -> songs().isEmpty());

    library.binding.viewPager.setCurrentItem(3, false);
    // With page 3 shown, the blocked-folders item on the library toolbar opens a list dialog.
    library.binding.toolbar.getMenu().performIdentifierAction(R.id.item_blocked_folders, 0);
    waitFor(() -> ShadowDialog.getLatestDialog() != null && dialog().getListView() != null);
    // Each entry is clicked, then the positive button confirms, which must bring back all three
    // songs.
    for (int i = 0; i < dialog().getListView().getCount(); i++) dialog().getListView().performItemClick(null, i, i);
    dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitFor(() -> songs().size() == 3);
  }

  @Test
  public void confirmedDeleteBelowAndroid11RemovesTheSong() {
    List<Song> songs = songs();
    Song gone = songs.get(1);
    // SDK_INT is saved and restored in finally, so the forced value 29 does not carry into later
    // tests.
    int sdk = android.os.Build.VERSION.SDK_INT;
    org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 29);
    try { // Android 10: the user confirms the app's own dialog and write access is granted
      // invoke(true) takes the confirmed path directly. The callback returns kotlin.Unit.INSTANCE
      // because it is written as a Kotlin function from Java.
      new app.songmenu.ConfirmDeleteHandler(activity, page(SongsFragment.class), Arrays.asList(gone), removed -> kotlin.Unit.INSTANCE).invoke(true);
      // Both the content resolver and the songs page must stop listing the song.
      waitFor(() -> resolverCount(gone) == 0 && songs().size() == 2 && !songs().contains(gone));
    } finally {
      org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
    }
  }

  private int resolverCount(Song song) {
    try (android.database.Cursor c = activity.getContentResolver().query(song.getContentUri(), null, null, null, null)) {
      // A null cursor counts as zero rows, the same as a song that is gone.
      return c == null ? 0 : c.getCount();
    }
  }

  private static List<String> names(TrackFragment page) {
    List<String> names = new ArrayList<>();
    for (Object o : rows(page)) if (o instanceof Playlist) names.add(((Playlist) o).name);
    return names;
  }

  private static Playlist find(TrackFragment page, String name) {
    for (Object o : rows(page)) if (o instanceof Playlist && ((Playlist) o).name.equals(name)) return (Playlist) o;
    return null;
  }

  private static void playlistMenu(TrackFragment page, String name, int itemId) {
    // A name with no matching row gives index -1, and the holder lookup in row then throws.
    menu(page, rows(page).indexOf(find(page, name)), itemId);
  }
}

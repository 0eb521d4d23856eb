/*
 * Runs MainActivity under Robolectric against a real MusicService and the songs installed by
 * MediaStoreHost. The setup binds that service to the activity, and the tests then drive the UI as
 * a user would: drawer items, the back key, the volume key, bottom sheets, dialogs and list
 * selection. Checks are made on fragments, views, dialogs, toasts and started intents. Much of the
 * work is posted or runs on background threads, so waitFor and idle advance the paused main looper
 * in rounds. Several tests also change shared singletons such as AppPreferences, SongRepository
 * and AdManager.
 */
package com.dravador.musicat.ui.amain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.ads.AdManager;
import app.bus.AppEnvironment;
import app.bus.AppPreferences;
import app.bus.SongRepository;
import app.dialog.SleepTimerDialog;
import app.music.DurationFormatter;
import app.music.model.Song;
import app.songmenu.SongsFragment;
import app.theme3.ThemeManager;
import app.ui.preview.BottomSheetController;
import app.ui.preview.DetailNavigator;
import com.dravador.musicat.MediaStoreHost;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.library.LibraryFragment;
import com.dravador.musicat.ui.library.playlists.PlaylistDetailFragment;
import com.dravador.musicat.ui.settings.SettingsParentFragment;
import com.dravador.musicat.ui.youtube.YoutubeFragment;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import java.lang.reflect.Field;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private Application app;
  private MusicService service;
  private MainActivity activity;

  @Before
  public void setUp() {
    // The app context must be set before install, so that singletons which read the environment
    // see this application.
    app = RuntimeEnvironment.getApplication();
    AppEnvironment.getInstance().setAppContext(app);
    MediaStoreHost.install();
    // Marks the repository as needing a reload, so that it reads the songs of the store that was
    // just installed.
    SongRepository.instance.needsReload = true;
    AdManager.instance = new AdManager();
    shadowOf(app).grantPermissions("android.permission.READ_MEDIA_AUDIO");
    // The service is created first, and its binder is then registered so the activity's
    // bindService connects to this very instance.
    service = Robolectric.buildService(MusicService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
        service.onBind(new Intent(app, MusicService.class)));
    // setup runs the activity through create, start and resume before the test acts.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Waits until the activity has set its settingsObserver, which happens only after some of its
    // startup work has run.
    waitFor(() -> activity.settingsObserver != null);
  }

  /**
   * Polls in up to 1000 rounds, each advancing the main looper by 50 ms and sleeping 5 ms in real
   * time, and then asserts the condition.
   */
  private static void waitFor(BooleanSupplier condition) {
    for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
    assertTrue(condition.getAsBoolean());
  }

  private static void idle() {
    // The counter turns the condition true on its 11th check, so the helper runs exactly 10
    // rounds, 500 ms of looper time, and the final assert passes.
    int[] n = {0};
    waitFor(() -> ++n[0] > 10);
  }

  private Fragment select(int id) {
    // Calls the drawer's selection handler directly with the menu item, as a tap would, and then
    // returns whatever fragment fills the container.
    activity.onNavigationItemSelected(activity.vb.navView.getMenu().findItem(id));
    idle();
    return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
  }

  @Test
  public void drawerItemsOpenTheirScreens() {
    assertTrue(select(R.id.item_youtube) instanceof YoutubeFragment);
    assertTrue(select(R.id.item_favorites) instanceof PlaylistDetailFragment);
    assertTrue(select(R.id.item_settings) instanceof SettingsParentFragment);
    assertTrue(select(R.id.item_library) instanceof LibraryFragment);
    assertDialog(R.id.item_upgrade, R.string.upgrade_dialog_title);
    assertDialog(R.id.item_equalizer, R.string.ask_install_music_effector);
    assertDialog(R.id.item_sleep_timer, R.string.sleep_timer_title);
    assertDialog(R.id.item_music_videos, R.string.music_videos_title);
    select(R.id.item_recommend);
    // The share item starts its chooser through the application, so the intent is read from the
    // application's shadow.
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    select(R.id.item_support);
    // The support item starts an activity whose data is the store page built from the package
    // name.
    assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()),
        shadowOf(activity).getNextStartedActivity().getData());
  }

  private void assertDialog(int item, int text) {
    select(item);
    // The match is on the rendered text of the dialog's window, and the check repeats until a
    // showing dialog contains the string.
    waitFor(() -> { Dialog dialog = ShadowDialog.getLatestDialog();
      return dialog.isShowing() && shadowOf(dialog.getWindow().getDecorView()).innerText().contains(activity.getString(text)); });
  }

  @Test
  public void backClosesSheetsThenScreensThenQuits() throws Exception {
    BottomSheetController sheets = activity.sheetController();
    sheets.selectSheet(2);
    idle();
    // After selectSheet(2), the expanded index is 2, and each back press then steps it down by one
    // until it reaches 0.
    assertEquals(2, sheets.expandedSheetIndex());
    activity.onBackPressed();
    idle();
    assertEquals(1, sheets.expandedSheetIndex());
    activity.onBackPressed();
    idle();
    assertEquals(0, sheets.expandedSheetIndex());
    select(R.id.item_settings);
    activity.onBackPressed();
    idle();
    // With every sheet closed, back leaves settings, shows the library again and checks its drawer
    // item.
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LibraryFragment);
    assertEquals(R.id.item_library, activity.vb.navView.getCheckedItem().getItemId());
    // The test reaches into the private defaults of FirebaseRemoteConfig by reflection and sets
    // the countdown default to "2", so the quit dialog counts down from 2.
    Field defaults = FirebaseRemoteConfig.class.getDeclaredField("defaults");
    defaults.setAccessible(true);
    ((ConfigContainer) defaults.get(FirebaseRemoteConfig.getInstance())).getConfigs().put("ad_popup_countdown_end_time_secs", "2");
    // The quit dialog is tied to a loaded video ad, so the test waits until the ad manager holds
    // one.
    waitFor(() -> AdManager.instance.videoAd.currentAd != null);
    activity.onBackPressed();
    idle();
    Button quit = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
    // The positive button shows the countdown as "-2" and stays disabled until the countdown has
    // run out.
    assertEquals("-2", quit.getText().toString());
    assertFalse(quit.isEnabled());
    // Advancing the looper by 3 s covers the 2 s countdown, after which the button becomes
    // enabled.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertTrue(quit.isEnabled());
    quit.performClick();
    idle();
    // Confirming the quit starts the home screen, which the test sees as the category of the
    // started intent.
    assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
  }

  @Test
  public void tutorialShowsOnceOnTheDrawerButton() {
    ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
    // The tutorial is added as the top child of the decor view, so the test waits until that child
    // is a TapTargetView.
    waitFor(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof TapTargetView);
    ((TapTargetView) decor.getChildAt(decor.getChildCount() - 1)).dismiss(true);
    idle();
    AppPreferences prefs = AppPreferences.getInstance();
    // Dismissing the tutorial must store its shown-flag, which is read through the delegate with
    // its KProperty entry.
    assertTrue(prefs.shownTutorialNavigation.getValue(prefs, AppPreferences.properties[11]));
    select(R.id.item_youtube);
    select(R.id.item_library);
    // Coming back to the library must not add the tutorial a second time.
    assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof TapTargetView);
  }

  @Test
  public void sleepTimerTitleAndRingtoneResult() {
    AppPreferences prefs = AppPreferences.getInstance();
    // The stop time is set 90 s ahead, so the drawer title shows a remaining time that starts with
    // "-1:".
    prefs.sleepTimerStopSongAtTimeInSecs.setValue(prefs, AppPreferences.properties[56], System.currentTimeMillis() / 1000 + 90);
    SleepTimerDialog.Companion.restartSleepTimer();
    idle();
    String title = activity.vb.navView.getMenu().findItem(R.id.item_sleep_timer).getTitle().toString();
    // The timer is stopped before the assert runs, so it does not keep going after the test ends.
    SleepTimerDialog.Companion.stopSleepTimer();
    assertTrue(title, title.startsWith(activity.getString(R.string.sleep_timer_title) + " (-1:"));
    // The result is delivered directly with request code 9001 and RESULT_OK, and it must produce
    // the ringtone-set toast.
    activity.onActivityResult(9001, Activity.RESULT_OK, new Intent());
    idle();
    assertEquals(activity.getString(R.string.ringtone_set_ok), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void restrictedStartWarnsAndRefusalCloses() {
    // This second activity starts with background restriction on and the media permission denied.
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setBackgroundRestricted(true);
    shadowOf(app).denyPermissions("android.permission.READ_MEDIA_AUDIO");
    MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
    waitFor(() -> shadowOf(second).getLastRequestedPermission() != null);
    assertTrue(shadowOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).innerText()
        .contains(activity.getString(R.string.background_restriction_title)));
    ShadowActivity.PermissionsRequest request = shadowOf(second).getLastRequestedPermission();
    // Refusing the permission request must make the activity finish.
    second.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
    assertTrue(second.isFinishing());
  }

  @Test
  public void mediaStoreChangeWhileTheMediaPermissionIsAskedKeepsTheAppRunning() {
    Throwable[] crash = new Throwable[1];
    Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    // Any uncaught exception is recorded here rather than ending the run, and the finally block
    // puts the earlier handler back.
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e); // an uncaught exception ends the app
    try {
      shadowOf(app).denyPermissions("android.permission.READ_MEDIA_AUDIO");
      MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
      waitFor(() -> shadowOf(second).getLastRequestedPermission() != null); // its library pages wait for the answer
      long id = SongRepository.instance.getAllSongs().get(0).songId;
      app.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), null, null);
      // Deleting one song must still reload the repository to 2 songs while the permission request
      // is pending.
      waitFor(() -> SongRepository.instance.songs.size() == 2);
      idle();
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(before);
    }
    assertEquals(null, crash[0]);
  }

  @Test
  public void volumeKeyStepsThePlayerVolumeBar() {
    activity.sheetController().selectSheet(1);
    idle();
    SeekBar bar = activity.findViewById(R.id.volumeSeekbar);
    int before = bar.getProgress();
    // Called with a null event, the key must be consumed and must move the volume bar of sheet 1
    // up by exactly one step.
    assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
    assertEquals(before + 1, bar.getProgress());
  }

  @Test
  public void mediaStoreChangeReloadsSongs() {
    long id = SongRepository.instance.getAllSongs().get(0).songId;
    app.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), null, null);
    waitFor(() -> SongRepository.instance.songs.size() == 2);
    // After the reload, the window's rendered text must show the new count.
    waitFor(() -> shadowOf(activity.getWindow().getDecorView()).innerText().contains("2 songs"));
  }

  @Test
  public void playedSongShowsInMiniPlayer() {
    List<Song> songs = SongRepository.instance.getAllSongs();
    service.playSongs(songs, 1);
    waitFor(service::isPlaying);
    idle();
    TextView title = activity.findViewById(R.id.sheet1PeekView).findViewById(R.id.title);
    assertEquals(DurationFormatter.formatSongAndArtist(songs.get(1)), title.getText().toString());
    // Playback leaves sheet 1 expanded, with the song in the peek view and its title in the drawer
    // header.
    assertEquals(1, activity.sheetController().expandedSheetIndex());
    assertEquals(songs.get(1).title, ((TextView) activity.vb.navView.findViewById(R.id.line1)).getText().toString());
  }

  @Test
  public void screensAddedOnTopAreOpaqueAndTakeTheirTaps() {
    // First an album detail screen is opened on top of the library, and afterwards settings
    // replaces the section.
    DetailNavigator.INSTANCE.openAlbumDetail(activity, SongRepository.instance.getAllSongs().get(0).toAlbum(), null);
    idle();
    assertCoversTheSection();
    select(R.id.item_settings);
    assertCoversTheSection();
  }

  private void assertCoversTheSection() {
    View top = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    // The top view must be opaque in the theme's background color and clickable, so neither the
    // section nor its taps show through from beneath.
    assertEquals(ThemeManager.getBackgroundColor(), ((ColorDrawable) top.getBackground()).getColor());
    assertTrue(top.isClickable());
  }

  @Test
  public void selectionToolbarCloseButtonEndsTheSelection() {
    LibraryFragment library = (LibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    SongsFragment[] page = {null};
    // The songs page is a child fragment of the library, created asynchronously, so the test waits
    // until it exists and its adapter has items.
    waitFor(() -> { for (Fragment f : library.getChildFragmentManager().getFragments()) if (f instanceof SongsFragment) page[0] = (SongsFragment) f;
      return page[0] != null && page[0].getController().adapter != null && page[0].getController().adapter.getItemCount() > 0; });
    RecyclerView list = page[0].getController().recyclerView;
    // Measuring and laying out by hand gives the list view holders, which a long click needs.
    list.measure(480, 800);
    list.layout(0, 0, 480, 800);
    list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
    Toolbar toolbar = page[0].getController().toolbar;
    assertEquals(View.VISIBLE, toolbar.getVisibility());
    View close = null;
    // The close control is taken to be the last ImageButton child among the toolbar's children.
    for (int i = 0; i < toolbar.getChildCount(); i++) if (toolbar.getChildAt(i) instanceof ImageButton) close = toolbar.getChildAt(i);
    assertTrue(close != null && close.performClick());
    assertEquals(View.GONE, toolbar.getVisibility());
    assertFalse(page[0].getController().isMultiSelectActive());
    // Ending the selection hides the toolbar again and shows the parent of the list bar once more.
    assertEquals(View.VISIBLE, ((View) page[0].getView().findViewById(R.id.list_bar).getParent()).getVisibility());
  }
}

/*
 * Checks that sharing a song as an audio file from the songs list sends a URI from the app's file
 * provider. The bytes behind that URI must equal the song file. The test binds the music service
 * the way the app binds it and opens the library on tab 0. It waits for three songs in the list,
 * then drives the overflow menu's share item and the audio-file choice.
 */
package app.music.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.bus.AppPreferences;
import app.bus.SongRepository;
import app.songmenu.SongsFragment;
import com.dravador.musicat.MediaStoreHost;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.amain.MainActivity;
import com.dravador.musicat.ui.library.LibraryFragment;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class SongHelpersKtTest {
  /**
   * Polls up to 500 times. Each pass idles 50 ms of looper time and sleeps 10 ms of real time, so
   * both posted and background work progress. A final 500 ms idle lets trailing work run before
   * the last check.
   */
  private static void waitFor(BooleanSupplier condition) {
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertTrue(condition.getAsBoolean());
  }

  @Test
  public void shareAudioFileSendsTheSongsContentUri() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    MediaStoreHost.install();
    // Forces a fresh query so the list reflects the installed media.
    SongRepository.instance.needsReload = true;
    AppPreferences prefs = AppPreferences.getInstance();
    // Stores library tab position 0 before the activity starts.
    prefs.libraryTabPos.setValue(prefs, AppPreferences.properties[2], 0);
    shadowOf(app).grantPermissions("android.permission.READ_MEDIA_AUDIO");
    Intent bind = new Intent(app, MusicService.class);
    MusicService service = Robolectric.buildService(MusicService.class, bind).create().get();
    // A bind to the service from the app then returns this instance's binder.
    shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
    LibraryFragment library = (LibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    SongsFragment[] page = new SongsFragment[1];
    // The lambda also stores the matching fragment in page[0] as a side effect, so later steps can
    // use it.
    waitFor(() -> library.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SongsFragment
        && (page[0] = (SongsFragment) f).getController().adapter != null
        && page[0].getController().adapter.getItems().size() == 3));

    RecyclerView list = page[0].getController().recyclerView;
    // Measured and laid out so row 0 has a view holder to click.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    Song song = (Song) page[0].getController().adapter.getItems().get(0).data;
    list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_overflow).performClick();
    PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
    shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_share));
    // Idling lets the share-type dialog appear; the next line clicks its entry at position 2, with
    // id 2.
    shadowOf(Looper.getMainLooper()).idle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2); // Audio file

    // The started intent wraps the send intent in EXTRA_INTENT.
    Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("com.dravador.musicat.fileprovider", uri.getAuthority());
    // Opened through the resolver, so the provider itself must map the URI to the song file.
    try (InputStream in = app.getContentResolver().openInputStream(uri)) { // the song's bytes
      assertTrue(Arrays.equals(Files.readAllBytes(Paths.get(song.path)), in.readAllBytes()));
    }
  }
}

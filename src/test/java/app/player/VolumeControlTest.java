/*
 * Drives the player sheet of a launched MainActivity through its two toolbar popups and checks
 * that each one changes the bound MusicService. The test starts the whole library playing and
 * waits until the sheet has inflated its popup view. It then sets an A-B range from a paused
 * position, and afterwards opens the tempo/pitch popup, which hides the A-B bar and switches the
 * song to the tempo/pitch engine. Playback and engine changes land asynchronously, so every check
 * on the service polls through waitFor.
 */
package app.player;

import static app.player.PlayerFragmentTest.launch;
import static app.player.PlayerFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Switch;
import androidx.appcompat.widget.Toolbar;
import app.bus.SongRepository;
import app.playback.SoundTouchAudioPlayer;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.amain.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player sheet's two popups: A-B repeat (RepeatController) and tempo/pitch (VolumeControl). */
@RunWith(RobolectricTestRunner.class)
public class VolumeControlTest {
  @Test
  public void repeatAbAndTempoPitchPopupsChangeTheService() {
    // launch fills this one-slot array with the service it binds, which is read back from
    // holder[0] on the next lines.
    MusicService[] holder = new MusicService[1];
    MainActivity activity = launch(holder);
    MusicService service = holder[0];
    service.playSongs(SongRepository.instance.getAllSongs(), 0);
    PlayerFragment sheet = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.sheet1Container);
    // The menu actions below need the sheet's popup view to exist, so the test waits for both that
    // view and actual playback.
    waitFor(() -> service.isPlaying() && sheet.rootView.findViewById(R.id.popup_volume) != null);
    Menu menu = ((Toolbar) sheet.rootView.findViewById(R.id.toolbar)).getMenu();

    // A at 0.5 s, B at 1.5 s (the songs last 1.7 s), then start from a pause: playback resumes at A with A-B on.
    menu.performIdentifierAction(R.id.item_repeat_ab, 0);
    View ab = sheet.getRepeatAbController().view;
    assertEquals(View.VISIBLE, ab.getVisibility());
    service.togglePlayback();
    waitFor(() -> !service.isPlaying());
    // Seeking to 500 ms before the buttons are pressed is what makes the A button capture 0.5 s.
    service.requestSeek(500L, false);
    // The order matters: A records 500 ms, seek_next_1s moves to 500 + 1000 = 1500 ms, B records
    // there, and start then resumes playback.
    for (int id : new int[] {R.id.btnRepeatA, R.id.seek_next_1s, R.id.btnRepeatB, R.id.btnRepeatStart}) {
      // Idling before each click lets the previous click's posted work, such as the seek, land
      // before the next button reads the position.
      shadowOf(Looper.getMainLooper()).idle();
      ab.findViewById(id).performClick();
    }
    waitFor(service::isPlaying);
    assertTrue(service.getABRepeatEnabled());
    assertEquals(500L, RepeatController.repeatPosA());
    // 1500 is the 500 ms seek plus the single one-second step.
    assertEquals(1500L, service.getStoredSeekValue());

    // The tempo/pitch popup closes A-B; its switch moves the song onto the tempo/pitch engine.
    menu.performIdentifierAction(R.id.item_popup_volume_tempo_pitch, 0);
    View popup = sheet.getTempoPitchController().rootView;
    assertEquals(View.GONE, ab.getVisibility());
    ((Switch) popup.findViewById(R.id.useTempoPitch)).setChecked(true);
    // The engine switch happens off the click, so the test polls until the service's player is a
    // SoundTouchAudioPlayer.
    waitFor(() -> service.getPlayer().player instanceof SoundTouchAudioPlayer);
    popup.findViewById(R.id.incTempo).performClick();
    popup.findViewById(R.id.incPitch).performClick();
    // After one tap on each button, speed is expected at 1.01 and pitch at 0.1; both are float
    // comparisons made within 1e-4.
    waitFor(() -> Math.abs(service.getPlaybackSpeed() - 1.01f) < 1e-4f && Math.abs(service.getPitch() - 0.1f) < 1e-4f);
  }
}

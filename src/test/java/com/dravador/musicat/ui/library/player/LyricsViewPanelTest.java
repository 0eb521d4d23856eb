/*
 * Robolectric tests of the lyrics panel in the player sheet. Each test copies mp3 files from
 * stubs/media into a temporary folder and points the folder system property at it. It launches
 * MainActivity through PlayerFragmentTest.launch, which puts the bound service in a one-element
 * holder, and plays every listed song. The first test checks that an .lrc file next to a song
 * follows the position and the sync buttons, and that lyrics saved in the editor appear for the
 * second song. The second checks that showing and hiding lyrics before loading ends leaves them
 * hidden and empty.
 */
package com.dravador.musicat.ui.library.player;

import static app.player.PlayerFragmentTest.launch;
import static app.player.PlayerFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import app.bus.SongRepository;
import app.music.model.Song;
import app.player.PlayerFragment;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.amain.MainActivity;
import com.dravador.musicat.ui.library.lyrics.LyricsEditorActivity;
import com.dravador.musicat.ui.widget.lyricsview.LrcRenderView;
import host.MediaStoreStandIn;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LyricsViewPanelTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void lrcBesideTheSongFollowsThePositionAndEditedLyricsShow() throws Exception {
    for (String name : new String[] {"evening", "morning"}) {
      Files.copy(new File("stubs/media/" + name + ".mp3").toPath(), folder.getRoot().toPath().resolve(name + ".mp3"));
    }
    // Line one starts at 0 s and line two at 1 s, so a position of 1200 ms falls on two.
    Files.write(folder.getRoot().toPath().resolve("evening.lrc"), "[00:00.00]one\n[00:01.00]two\n".getBytes());
    System.setProperty(MediaStoreStandIn.FOLDER_PROPERTY, folder.getRoot().getPath());
    // A one-element array lets launch hand back the service it creates.
    MusicService[] holder = new MusicService[1];
    MainActivity activity = launch(holder);
    MusicService service = holder[0];
    List<Song> songs = SongRepository.instance.getAllSongs();
    service.playSongs(songs, 0);
    PlayerFragment sheet = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.sheet1Container);
    waitFor(() -> service.isPlaying() && sheet.rootView.findViewById(R.id.toolbar) != null);
    ((Toolbar) sheet.rootView.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_toggleLyrics, 0);
    LyricsViewPanel panel = sheet.rootView.findViewById(R.id.lyrics_view_panel);
    waitFor(() -> panel.binding != null && panel.binding.lrcRender.getVisibility() == View.VISIBLE);
    LrcRenderView lrc = (LrcRenderView) panel.binding.lrcRender;
    // The subtitle view is square, sized by the bounded side even in a scrolling parent.
    panel.binding.assRender.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0);
    assertEquals(400, panel.binding.assRender.getMeasuredHeight());
    // The service was playing, so this toggle pauses it and the position holds at the 1200 ms seek
    // while the test waits.
    service.togglePlayback();
    service.requestSeek(1200L, false);
    waitFor(() -> lrc.currentLine != null && lrc.currentLine.text.equals("two"));
    // Three presses of the decrease button must bring the current line back to one while the
    // position is unchanged.
    for (int i = 0; i < 3; i++) panel.scrimController.view.findViewById(R.id.btnSyncDec).performClick();
    waitFor(() -> lrc.currentLine.text.equals("one"));  // the sync offset shifts the lines by -300 ms

    // The editor saves lyrics for the second song; the panel shows them when it plays.
    LyricsEditorActivity editor = Robolectric.buildActivity(LyricsEditorActivity.class,
        new Intent().putExtra("song", songs.get(1))).setup().get();
    // The lyrics text goes into searchInput, and the apply item saves it for songs.get(1); idling
    // lets the save finish.
    editor.vb.searchInput.setText("[00:00.00]edited\n");
    editor.vb.toolbar.getMenu().performIdentifierAction(R.id.item_apply, 0);
    shadowOf(Looper.getMainLooper()).idle();
    // Switching to index 1 plays the second song, whose saved lyrics must replace the lrc lines.
    service.setCurrentIndex(1, true);
    waitFor(() -> lrc.currentLine != null && lrc.currentLine.text.equals("edited"));
  }

  /** Lets the main looper and the background lookups run for about two seconds. */
  private static void settle() throws InterruptedException {
    // Each round sleeps 50 ms of real time for background threads and advances the main looper 100
    // ms. Forty rounds give 2 s of real time and 4 s of looper time.
    for (int i = 0; i < 40; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
  }

  @Test
  public void lyricsClosedWhileLoadingStayClosed() throws Exception {
    Files.copy(new File("stubs/media/evening.mp3").toPath(), folder.getRoot().toPath().resolve("evening.mp3"));
    Files.write(folder.getRoot().toPath().resolve("evening.lrc"), "[00:00.00]one\n[00:01.00]two\n".getBytes());
    System.setProperty(MediaStoreStandIn.FOLDER_PROPERTY, folder.getRoot().getPath());
    // Forces a reload so the repository lists this test's folder, not songs kept from an earlier
    // test.
    SongRepository.instance.needsReload = true;
    MusicService[] holder = new MusicService[1];
    MainActivity activity = launch(holder);
    MusicService service = holder[0];
    service.playSongs(SongRepository.instance.getAllSongs(), 0);
    PlayerFragment sheet = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.sheet1Container);
    waitFor(() -> service.isPlaying() && sheet.rootView.findViewById(R.id.lyrics_view_panel) != null);
    LyricsViewPanel panel = sheet.rootView.findViewById(R.id.lyrics_view_panel);
    waitFor(() -> panel.binding != null);
    // Settles first so the work started by the launch finishes before the two toggles.
    settle();
    // The user shows the lyrics and hides them again before the lookup has delivered them.
    panel.toggleLyricsEnabled(sheet, sheet.seekCallback, true);
    panel.toggleLyricsEnabled(sheet, sheet.seekCallback, true);
    settle();
    SongRepository.instance.needsReload = true; // the next test lists its own folder
    // After settling, a late delivery must neither load lines nor show the view.
    assertFalse(((LrcRenderView) panel.binding.lrcRender).hasLyrics());
    assertEquals(View.GONE, panel.binding.lrcRender.getVisibility());
  }
}

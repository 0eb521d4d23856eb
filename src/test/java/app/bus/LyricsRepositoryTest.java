/*
 * Covers two per-song lookups keyed by the audio file path. Lyrics files named like the audio with
 * .lrc and .txt extensions are picked up and passed to the callback as ass, lrc and txt, with an
 * empty string where no file exists. Tempo and pitch set on the player for its current song are
 * later applied to a new engine, even after the global tempo preference is reset.
 */
package app.bus;

import static org.junit.Assert.assertEquals;

import app.music.model.Song;
import app.playback.SoundTouchAudioPlayer;
import com.smp.soundtouchandroid.d_2;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LyricsRepositoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lyricsBesideTheAudioAreFound() throws Exception {
        File audio = folder.newFile("song.ogg");
        try (FileWriter w = new FileWriter(new File(folder.getRoot(), "song.lrc"))) {
            w.write("[00:01.00]first line\n");
        }
        try (FileWriter w = new FileWriter(new File(folder.getRoot(), "song.txt"))) {
            w.write("first line\n");
        }
        Song song = new Song(1L, "song", 1L, "Ann", 1L, "First", 1000L, audio.getPath(), 2020, 1, 0L, false, 0L, 0, 0L, 0L);
        // Slots filled by the callback in the order ass, lrc, txt.
        String[] found = new String[3];

        LyricsRepository.getInstance().loadLyrics(song, (ass, lrc, txt) -> {
            found[0] = ass;
            found[1] = lrc;
            found[2] = txt;
            return kotlin.Unit.INSTANCE;
        });

        // No .ass file was written, so that slot comes back as an empty string rather than null.
        assertEquals("", found[0]);
        assertEquals("[00:01.00]first line", found[1].trim());
        assertEquals("first line", found[2].trim());
    }

    @Test
    public void tempoAndPitchRememberedPerSong() throws Exception {
        File audio = folder.newFile("song.ogg");
        try (FileWriter w = new FileWriter(audio)) {
            w.write("audio");
        }
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.expDateFreePremium.setValue(prefs, AppPreferences.properties[5], "2999-01-01 00:00:00");
        SoundTouchAudioPlayer player = new SoundTouchAudioPlayer();
        player.currentItem = new Song(1L, "song", 1L, "Ann", 1L, "First", 1000L, audio.getPath(), 2020, 1, 0L, false, 0L, 0, 0L, 0L);
        player.setTempo(1.5f);
        player.setPitch(-2f);
        // Resets the global tempo preference to 1 after the per-song change, so a 1.5 seen later
        // must come from what was kept for this song.
        prefs.tempo.setValue(prefs, AppPreferences.properties[34], 1f);
        // A fresh engine built with 1 and 0, so only applySettings can put 1.5 and -2 into it.
        d_2 engine = new d_2(0, (FileDescriptor) null, 1f, 0f);
        player.applySettings(engine);
        assertEquals(1.5f, engine.r.a, 0f);
        assertEquals(-2f, engine.r.b, 0f);
    }
}

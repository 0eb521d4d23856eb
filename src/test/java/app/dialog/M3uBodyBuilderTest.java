/*
 * Checks the M3U text built for a playlist. It starts with a header carrying the song count and
 * name. For each song it then has an EXTINF line with whole seconds and the title, followed by the
 * bare file name.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;

import app.bus.PlaylistRepository;
import app.bus.SongRepository;
import app.music.model.Playlist;
import app.music.model.Song;
import app.playlist2.PlaylistManager;
import com.dravador.musicat.MediaStoreHost;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class M3uBodyBuilderTest {
    @Test
    public void bodyListsEverySongOfThePlaylist() {
        MediaStoreHost.install();
        List<Song> songs = SongRepository.getInstance().getAllSongs();
        PlaylistManager manager = PlaylistRepository.getInstance().cache;
        PlaylistManager.loadPlaylists(manager);
        Playlist road = new Playlist(77L, "Road", 5, songs, false);
        manager.playlists.add(road);

        // The builder is invoked like a two-argument function with nulls, and its result is the
        // playlist body.
        String body = (String) new M3uBodyBuilder(road, null).invoke(null, null);

        StringBuilder expected = new StringBuilder("#EXTM3U\n#PLAYLIST:" + songs.size() + ",Road\n\n");
        for (Song song : songs) {
            // Durations are milliseconds cut down by integer division, so 1000 becomes 1 and 1999
            // also becomes 1. Only the file name, not the full path, is listed.
            expected.append("#EXTINF:").append(song.duration / 1000).append(',').append(song.title).append('\n')
                    .append(new File(song.path).getName()).append("\n\n");
        }
        assertEquals(expected.toString(), body);
    }
}

/*
 * Tests playlist storage and the smart lists against a Robolectric content provider registered
 * under the "media" authority, which serves two fixed song rows and an empty playlist table. setUp
 * rebuilds the repository and manager singletons, so each test loads them again over that
 * provider. One test saves a playlist through PlaylistRepository and reads it back with a fresh
 * PlaylistManager, and a second test repeats that round trip under another default locale. A third
 * test writes play statistics and checks the order of the four smart lists.
 */
package app.playlist2;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.bus.PlaylistRepository;
import app.bus.SongRepository;
import app.music.model.Playlist;
import app.music.model.Song;
import database.DatabaseHelper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

    /** Media store with two songs (the second just added, a podcast) and no playlists. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Any URI whose path contains "playlists" gets an empty cursor. Every other query gets the
         * same two song rows, whatever the projection, selection or sort order.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().contains("playlists")) return new MatrixCursor(new String[]{"_id", "name"});
            MatrixCursor c = new MatrixCursor(Song.PROJECTION);
            c.addRow(new Object[]{1, "one", 5, "Ann", 10, "First", 1000, 2020, 1, 0, 0, 0, "/music/a/one.mp3", 100, "Ann"});
            // Values follow the column order of Song.PROJECTION. The date column here is the
            // current time in seconds (currentTimeMillis / 1000), while the first row has 0 in
            // that column.
            c.addRow(new Object[]{2, "two", 5, "Ann", 10, "First", 1000, 2020, 2, System.currentTimeMillis() / 1000, 1, 0, "/music/a/two.mp3", 100, "Ann"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * insert, delete and update store nothing, so the rows served by query never change during
         * a test.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        ProviderInfo info = new ProviderInfo();
        // "media" is the MediaStore authority, so the app's media-store queries reach this
        // provider.
        info.authority = "media";
        Robolectric.buildContentProvider(Media.class).create(info);
        // Forcing a song reload and dropping the singletons keeps one test's cached library and
        // playlists from leaking into the next.
        SongRepository.getInstance().needsReload = true;
        PlaylistRepository.instance = null;
        PlaylistManager.instance = null;
    }

    @Test
    public void playlistIsSavedAndReadBack() {
        PlaylistRepository repository = PlaylistRepository.getInstance();
        Playlist created = repository.getOrCreatePlaylist("Road trip");
        repository.addTracks(created, SongRepository.getInstance().getAllSongs());

        // A separate manager, filled by the static loadPlaylists, reads the playlist back from
        // storage rather than from the repository's cached objects.
        PlaylistManager reread = new PlaylistManager(null);
        PlaylistManager.loadPlaylists(reread);

        Playlist found = reread.findPlaylist("Road trip");
        assertEquals(created.id, found.id);
        assertEquals(2, found.songs.size());
        // The second entry has song id 2, so the songs kept the order in which they were added.
        assertEquals(2L, found.songs.get(1).songId);
    }

    @Test
    public void playlistSavedUnderArabicLocaleKeepsItsId() {
        java.util.Locale before = java.util.Locale.getDefault();
        // The default locale is swapped for the whole round trip and restored in finally, so later
        // tests run under the previous locale.
        java.util.Locale.setDefault(java.util.Locale.forLanguageTag("ar-EG"));
        try {
            playlistIsSavedAndReadBack();
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void smartListsFollowTheLibraryAndThePlays() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Row 1 gets play_count 2 and time_played 100, and row 2 gets play_count 1 and time_played
        // 200.
        for (long id = 1; id <= 2; id++) {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("play_count", 3 - id);
            values.put("time_played", 100 * id);
            resolver.insert(DatabaseHelper.URI, values);
        }
        // The smart lists are read from the repository's own cached manager.
        PlaylistManager manager = PlaylistRepository.getInstance().cache;
        // Play counts 2 and 1 put song 1 first among the most played, while times played of 200
        // and 100 put song 2 first among the recently played.
        assertEquals(Arrays.asList(1L, 2L), ids(manager.getTracks(manager.mostPlayed)));
        assertEquals(Arrays.asList(2L, 1L), ids(manager.getTracks(manager.recentlyPlayed)));
        // Only song 2 appears in the recently added and podcast lists; it is the row whose date
        // column is the current time.
        assertEquals(Arrays.asList(2L), ids(manager.getTracks(manager.recentlyAdded)));
        assertEquals(Arrays.asList(2L), ids(manager.getTracks(manager.podcasts)));
    }

    /**
     * Lists are compared by song id only.
     */
    private static List<Long> ids(List<Song> songs) {
        return songs.stream().map(s -> s.songId).collect(Collectors.toList());
    }
}

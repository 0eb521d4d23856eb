/*
 * Drives the song, album, folder and genre caches against a test content provider registered under
 * the media authority. setUp resets the shared folder selection and forces a reload before each
 * test, because these caches are singletons. The tests check three things. A folder saved as
 * excluded drops its songs. Songs group into albums, folders and one genre with the expected
 * counts. A media-store change notification makes the repository swap in a new song list.
 */
package app.bus;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.music.model.Album;
import app.music.model.Genre;
import app.music.model.Song;
import app.music.model.SongFolder;

import app.player.PlayerFragmentTest;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.amain.MainActivity;

import java.util.Collections;
import java.util.List;

import resolver.MediaResolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongRepositoryTest {

    /** Media store with three songs: two on one album in /music/a, one in /music/b. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query. The genres path gives one genre row, a members path gives only the
         * two first-album songs, and any other path adds the third song.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().endsWith("/genres")) {
                MatrixCursor g = new MatrixCursor(Genre.PROJECTION);
                g.addRow(new Object[]{7, "Rock"});
                return g;
            }
            MatrixCursor c = new MatrixCursor(Song.PROJECTION);
            // Row values must line up with Song.PROJECTION's column order.
            c.addRow(new Object[]{1, "one", 5, "Ann", 10, "First", 1000, 2020, 2, 0, 0, 0, "/music/a/one.mp3", 100, "Ann"});
            c.addRow(new Object[]{2, "two", 5, "Ann", 10, "First", 1000, 2020, 1, 0, 0, 0, "/music/a/two.mp3", 100, "Ann"});
            // Returned before the third row is added, so genre members are the two songs in
            // /music/a.
            if (uri.getPath().endsWith("/members")) return c;
            c.addRow(new Object[]{3, "three", 6, "Bo", 11, "Second", 1000, 2021, 1, 0, 0, 0, "/music/b/three.mp3", 100, "Bo"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Registers the provider under the media authority so media-store URIs resolve to it.
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(Media.class).create(info);
        // Saving an empty selection clears any folder list left by another test, and foldersLoaded
        // is reset so the saved list is read again.
        FolderCache.selectedFolders = Collections.emptyList();
        FolderCache.getInstance().saveSelectedFolders();
        FolderCache.foldersLoaded = false;
        // Forces the repository to query again instead of returning songs cached by an earlier
        // test.
        SongRepository.getInstance().needsReload = true;
    }

    @Test
    public void excludedFolderIsLeftOut() {
        // The selection is saved with /music/b and then cleared in memory, so the exclusion can
        // only come from the saved copy.
        FolderCache.selectedFolders = Collections.singletonList(new SongFolder.FolderBuilder().setPath("/music/b").build());
        FolderCache.getInstance().saveSelectedFolders();
        FolderCache.foldersLoaded = false;
        FolderCache.selectedFolders = Collections.emptyList();

        List<Song> songs = SongRepository.getInstance().getAllSongs();

        // Three rows minus the one in /music/b leaves the two /music/a songs.
        assertEquals(2, songs.size());
        assertEquals("/music/a/one.mp3", songs.get(0).path);
        assertEquals("/music/a/two.mp3", songs.get(1).path);
    }

    @Test
    public void albumsAndFoldersAreGrouped() {
        List<Album> albums = AlbumCache.getInstance().getAlbums(true);
        assertEquals(2, albums.size());
        // Both /music/a songs share this album, so it counts two songs and two paths.
        assertEquals(2, albums.get(0).numSongs);
        assertEquals(2, albums.get(0).paths.size());
        // Expects two before one, the reverse of cursor order, so album songs are not kept in
        // query order.
        assertEquals("two", SongRepository.getInstance().getSongsByAlbum(albums.get(0)).get(0).title);

        List<SongFolder> folders = FolderCache.getInstance().getFolders(true);
        assertEquals(2, folders.size());
        assertEquals("/music/a", folders.get(0).fullPath());
        assertEquals(2, folders.get(0).numSongs);

        // Genre counts come from the members path: two songs, both on one album.
        List<Genre> genres = MediaResolver.INSTANCE.queryAll(Genre.createQuery(), GenreLoader.INSTANCE);
        assertEquals(1, genres.size());
        assertEquals(2, genres.get(0).getSongCount());
        assertEquals(1, genres.get(0).getAlbumCount());
    }

    @Test
    public void mediaStoreChangeReloadsTheSongs() {
        MainActivity activity = PlayerFragmentTest.launch(new MusicService[1]);
        List<Song> before = SongRepository.getInstance().getAllSongs();
        activity.getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
        // Passes once the repository holds a different list object than before the notification;
        // equal contents are not enough.
        PlayerFragmentTest.waitFor(() -> SongRepository.getInstance().songs != before);
    }
}

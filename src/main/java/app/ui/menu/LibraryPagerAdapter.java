/*
 * Supplies the five library pages to a ViewPager2 and remembers the fragment it created for each
 * position, so other code can reach a page through getFragment. TITLES fixes both the page count
 * and the size of that record, and its order matches the switch in createFragment.
 */
package app.ui.menu;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dravador.musicat.R;

import albums.AlbumsFragment;
import app.folders.FoldersFragment;
import app.genre.GenresFragment;
import app.playlist.PlaylistsFragment;
import app.songmenu.SongsFragment;

/**
 * The library pages in tab order: songs, albums, genres, folders, playlists.
 */
public final class LibraryPagerAdapter extends FragmentStateAdapter {
    public static final int[] TITLES = {R.string.tab_songs, R.string.tab_albums, R.string.tab_genres,
            R.string.tab_folders, R.string.tab_playlists};
    private final Fragment[] pages = new Fragment[TITLES.length];

    public LibraryPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment page;
        switch (position) {
            case 0: page = new SongsFragment(); break;
            case 1: page = new AlbumsFragment(); break;
            case 2: page = new GenresFragment(); break;
            case 3: page = new FoldersFragment(); break;
            default: page = new PlaylistsFragment(); break;
        }
        // Each call overwrites the slot, so the array holds the newest instance per position. A
        // position outside 0 to 4 throws here, even though the default branch would still build a
        // page.
        pages[position] = page;
        return page;
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }

    /** The page shown at position, created on demand. */
    public Fragment getFragment(int position) {
        Fragment page = pages[position];
        return page != null ? page : createFragment(position);
    }
}

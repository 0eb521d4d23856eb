package app.genre;

import com.dravador.musicat.ui.library.genres.GenreDetailFragment;

import app.music.DurationFormatter;

import app.music.model.Album;
import app.music.model.Song;
import app.ui.list.MultiViewItem;
import app.ui.scroll.BaseDetailFragment;

import java.util.List;

/**
 * Updates the genre detail list with the loaded albums and songs.
 */
public final class GenreDetailListUpdater extends ta.g_2 implements sa.l_2 {
    public final GenreDetailFragment fragment;
    public final List<Album> albums;
    public final List<Song> songs;
    public final List<MultiViewItem> items;

    /**
     * The argument o is not used; all data comes from the constructor.
     */
    @Override
    public Object m(Object o) {
        BaseDetailFragment detailFragment = this.fragment;
        List<Album> albums = this.albums;
        List<Song> songs = this.songs;
        GenreDetailFragment companion = GenreDetailFragment.COMPANION;
        DurationFormatter formatter = DurationFormatter.INSTANCE;
        // The header title is built from the album and song counts.
        String title = DurationFormatter.formatCounts(albums.size(), songs.size());
        detailFragment.getListController().addHeaderBinder(new GenreHeaderBinder(title, albums, songs));
        this.fragment.updateSongs(this.songs);
        GenreDetailFragment fragment = this.fragment;
        GenreDetailViewModel vm = fragment.vm;
        // vm must be set before this runs. Otherwise d6.e_2.n is called with "vm", and if it
        // returns, throw null raises a NullPointerException.
        if (vm == null) {
            d6.e_2.n("vm");
            throw null;
        }
        // Restored after updateSongs so the saved state is applied to the adapter's new contents.
        vm.listState.restore(fragment.getListController().adapter);
        // The empty message depends on items, not on the album or song lists.
        if (items.isEmpty()) {
            this.fragment.getListController().showEmptyMessage(com.dravador.musicat.R.string.empty_songs);
        }
        return ha.m_2.a;
    }

    public GenreDetailListUpdater(GenreDetailFragment fragment, List<Album> albums, List<Song> songs, List<MultiViewItem> items) {
        super(1);
        this.fragment = fragment;
        this.albums = albums;
        this.songs = songs;
        this.items = items;
    }
}

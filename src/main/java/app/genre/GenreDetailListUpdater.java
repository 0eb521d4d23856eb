/*
 * Runs once a genre's albums and songs are loaded, and ignores its argument. It puts an
 * albums-and-songs count title into the detail list bar and starts the slide show with the songs.
 * It then restores the view model's saved pool into the presenter's adapter and shows an
 * empty-songs message when the item list is empty.
 */
package app.genre;

import com.dravador.musicat.ui.library.genres.GenreDetailFragment;

import app.music.DurationFormatter;

import app.music.model.Album;
import app.music.model.Song;
import app.ui.list.MultiViewItem;
import app.ui.scroll.TrackDetailFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

/**
 * Updates the genre detail list with the loaded albums and songs.
 */
public final class GenreDetailListUpdater extends Lambda<Unit> implements Function1<Object, Unit> {
    public final GenreDetailFragment fragment;
    public final List<Album> albums;
    public final List<Song> songs;
    public final List<MultiViewItem> items;

    @Override
    public Unit invoke(Object o) {
        TrackDetailFragment detailFragment = this.fragment;
        List<Album> albums = this.albums;
        List<Song> songs = this.songs;
        DurationFormatter formatter = DurationFormatter.INSTANCE;
        String title = DurationFormatter.formatAlbumsAndSongs(albums.size(), songs.size());
        detailFragment.getPresenter().updateListBar(new GenreHeaderBinder(title, albums, songs));
        this.fragment.startSlideShow(this.songs);
        GenreDetailFragment fragment = this.fragment;
        GenreDetailViewModel vm = fragment.viewModel;
        // Reaching this while the fragment's view model is unset throws an uninitialized-property
        // exception, so the view model must be assigned before this runs.
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        vm.pool.restore(fragment.getPresenter().adapter);
        // Emptiness is judged on the captured items, not on the album and song lists that built
        // the title.
        if (items.isEmpty()) {
            this.fragment.getPresenter().showEmptyMessage(com.dravador.musicat.R.string.empty_songs);
        }
        return Unit.INSTANCE;
    }

    public GenreDetailListUpdater(GenreDetailFragment fragment, List<Album> albums, List<Song> songs, List<MultiViewItem> items) {
        super(1);
        this.fragment = fragment;
        this.albums = albums;
        this.songs = songs;
        this.items = items;
    }
}

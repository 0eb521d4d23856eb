/*
 * Callback that runs once an artist's albums and songs are ready. It fills the list header with a
 * count subtitle and restores the view model's pool into the presenter's adapter. It shows an
 * empty-songs message when there are no songs. The albums and songs are captured at construction,
 * and the argument passed to invoke is only checked for null.
 */
package app.artistdetail;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.library.artists.ArtistDetailFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.music.model.Album;
import app.music.model.Song;
import app.music.DurationFormatter;
import kotlin.jvm.internal.Intrinsics;
import app.ui.scroll.TrackDetailFragment;

import java.util.List;

public final class ArtistSongsLoadedAction extends Lambda implements Function1 {

    public final List<Album> albums;

    public final List<Song> songs;

    public ArtistSongsLoadedAction(ArtistDetailFragment fragment, List<Album> albums, List<Song> songs) {
        super(1);
        this.fragment = fragment;
        this.albums = albums;
        this.songs = songs;
    }

    /**
     * The argument itself is ignored beyond the null check; everything shown comes from the
     * captured lists and fragment.
     */
    public Unit invoke(List<?> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        TrackDetailFragment detailFragment = this.fragment;
        List<Album> albums = this.albums;
        List<Song> songs = this.songs;
        // The subtitle depends only on the two counts, so it is computed once here and handed to
        // the header binder.
        String subtitle = DurationFormatter.formatAlbumsAndSongs(albums.size(), songs.size());
        detailFragment.getPresenter().updateListBar(new HeaderBinder(subtitle, albums, songs));
        ArtistDetailFragment fragment = this.fragment;
        ArtistDetailViewModel vm = fragment.vm;
        // vm is a late-set property; reading it before the fragment assigns it lands here, and the
        // throw null is never reached because the call above always throws.
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }

        vm.pool.restore(fragment.getPresenter().adapter);
        // The header is updated before this check, so an artist with albums but no songs still
        // gets a header plus the empty message.
        if (this.songs.isEmpty()) {
            this.fragment.getPresenter().showEmptyMessage(R.string.empty_songs);
        }

        return Unit.INSTANCE;
    }

    public final ArtistDetailFragment fragment;

    /**
     * Untyped Function1 entry point; it casts to List and delegates, so a non-List argument fails
     * with ClassCastException.
     */
    @Override
    public Object invoke(Object p1) {
        return invoke((List<?>) p1);
    }
}

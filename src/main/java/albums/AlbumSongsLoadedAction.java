/*
 * Fills the album detail's list bar once its songs are shown. It sums the songs' lengths, formats
 * the count and total time into the bar's title, and shows the empty message when there are no
 * songs. The argument of invoke is not read; the song list given to the constructor is used
 * instead.
 */
package albums;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.library.albums.AlbumDetailFragment;

import java.util.List;

import app.music.DurationFormatter;
import app.music.model.Song;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Runs once the album's songs are shown: the list bar gets the song count and total time, or the
 * empty message shows.
 */
public final class AlbumSongsLoadedAction extends Lambda<Unit> implements Function1<Object, Unit> {
    public final AlbumDetailFragment fragment;
    public final List<Song> songs;

    public AlbumSongsLoadedAction(AlbumDetailFragment fragment, List<Song> songs) {
        super(1);
        this.fragment = fragment;
        this.songs = songs;
    }

    @Override
    public Unit invoke(Object items) {
        // Each song's duration is divided by 1000 before it is added, so a duration of 180000 adds
        // 180 seconds.
        long seconds = 0;
        for (Song song : songs) {
            seconds += song.duration / 1000;
        }
        final String label = DurationFormatter.formatSongsWithTime(songs.size(), seconds);
        fragment.getPresenter().updateListBar((ViewGroup bar, ImageView icon, TextView title) -> {
            title.setText(label);
            // Returns false for an empty album, the same case in which the empty message is shown
            // below.
            return !songs.isEmpty();
        });
        if (songs.isEmpty()) {
            fragment.getPresenter().showEmptyMessage(R.string.empty_songs);
        }
        return Unit.INSTANCE;
    }
}

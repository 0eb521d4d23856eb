package app.genre;

import android.widget.TextView;

import app.core.RuntimeFactory;
import app.music.DurationFormatter;

import java.util.Arrays;
import java.util.List;

import app.music.model.Genre;
import app.ui.list.ItemAdapter;
import app.ui.scroll.TrackFragment;

/**
 * Shows the number of genres in the list bar title; the bar is shown when the list has items.
 */
public final class GenreCountBinder extends ta.g_2 implements sa.q_2 {
    public final List<Genre> genres;
    public final GenresFragment fragment;

    @Override
    public Object c(Object bar, Object icon, Object titleView) {
        TextView textView = (TextView) titleView;
        DurationFormatter formatter = DurationFormatter.INSTANCE;
        int size = genres.size();
        // The plural form is chosen by the count, so 1 and 5 may use different strings, and the
        // count is formatted into the chosen string.
        String title = String.format(RuntimeFactory.get().getQuantityString(com.dravador.musicat.R.plurals.Ngenres, size),
                Arrays.copyOf(new Object[]{Integer.valueOf(size)}, 1));
        textView.setText(title);
        TrackFragment trackFragment = this.fragment;
        GenresFragment companion = GenresFragment.nc;
        ItemAdapter adapter = trackFragment.getController().adapter;
        // Visibility follows the adapter's data count, not genres.size(). A null adapter counts as
        // 0 and gives false.
        return (adapter == null ? 0 : adapter.getDataCount()) > 0;
    }

    public GenreCountBinder(List<Genre> genres, GenresFragment fragment) {
        super(3);
        this.genres = genres;
        this.fragment = fragment;
    }
}

/*
 * Puts a plural count of the given genres into the title of the genres list bar, and reports
 * whether the fragment's adapter holds any data; the bar and icon views are left untouched.
 */
package app.genre;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import app.bus.AppEnvironment;
import app.music.DurationFormatter;

import java.util.Arrays;
import java.util.List;

import app.music.model.Genre;
import app.ui.list.ItemAdapter;
import app.ui.scroll.TrackFragment;

/**
 * Shows the number of genres in the list bar title; the bar is shown when the list has items.
 */
public final class GenreCountBinder extends Lambda<Boolean> implements Function3<ViewGroup, ImageView, TextView, Boolean> {
    public final List<Genre> genres;
    public final GenresFragment fragment;

    @Override
    public Boolean invoke(ViewGroup bar, ImageView icon, TextView titleView) {
        TextView textView = (TextView) titleView;
        DurationFormatter formatter = DurationFormatter.INSTANCE;
        int size = genres.size();
        // The count picks the plural form and also fills its format slot, so with 3 genres both
        // the quantity lookup and the placeholder get 3.
        String title = String.format(AppEnvironment.getInstance().getQuantityString2(com.dravador.musicat.R.plurals.Ngenres, size),
                Arrays.copyOf(new Object[]{Integer.valueOf(size)}, 1));
        textView.setText(title);
        TrackFragment trackFragment = this.fragment;
        ItemAdapter adapter = trackFragment.getController().adapter;
        // A missing adapter counts as zero items and yields false.
        return (adapter == null ? 0 : adapter.getDataCount()) > 0;
    }

    public GenreCountBinder(List<Genre> genres, GenresFragment fragment) {
        super(3);
        this.genres = genres;
        this.fragment = fragment;
    }
}

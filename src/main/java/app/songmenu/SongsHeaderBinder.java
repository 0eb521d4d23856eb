/*
 * List bar callback that sets the title to the formatted count of its captured songs and returns
 * whether the fragment's adapter currently holds any data. The count comes from the captured list,
 * not from the adapter, so the two can differ if the adapter changes after this binder is built.
 */
package app.songmenu;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.music.DurationFormatter;
import app.music.model.Song;
import app.ui.list.ItemAdapter;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class SongsHeaderBinder extends Lambda<Boolean> implements Function3<ViewGroup, ImageView, TextView, Boolean> {
    public final List<Song> songs;
    public final SongsFragment fragment;

    public SongsHeaderBinder(List<Song> list, SongsFragment songsFragment) {
        super(3);
        this.songs = list;
        this.fragment = songsFragment;
    }

    @Override
    public Boolean invoke(ViewGroup barView, ImageView iconView, TextView titleView) {
        ViewGroup viewGroup = (ViewGroup) barView;
        ImageView icon = (ImageView) iconView;
        TextView title = (TextView) titleView;
        title.setText(DurationFormatter.formatSongCount(this.songs.size()));
        SongsFragment fragment = this.fragment;
        ItemAdapter adapter = fragment.getController().adapter;
        // A null adapter counts as zero and gives false. Example: 4 captured songs with 4 data
        // items give a title for 4 and true.
        int size = adapter == null ? 0 : adapter.getDataCount();
        return Boolean.valueOf(size > 0);
    }
}

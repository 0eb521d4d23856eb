/*
 * Supplies the list bar callback for the albums screen: it writes the formatted count of the
 * captured album list into the title view and returns whether the fragment's adapter holds any
 * items.
 */
package albums;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import app.music.model.Album;

import app.ui.list.ItemAdapter;

import app.music.DurationFormatter;

public final class AlbumItemBinder
extends Lambda<Boolean>
implements Function3<ViewGroup, ImageView, TextView, Boolean>
{
    public final AlbumsFragment fragment;
    public final List<Album> itemLinks;

    @Override
    public Boolean invoke(ViewGroup vg, ImageView imgTopLeft, TextView title) {
        title.setText(DurationFormatter.formatAlbumCount(this.itemLinks.size()));
        AlbumsFragment f = this.fragment;
        ItemAdapter adapter = f.getController().adapter;
        // A null adapter counts as zero items, so the result stays false until an adapter exists;
        // an adapter with 3 items gives true.
        return Boolean.valueOf(((adapter == null) ? 0 : adapter.getItemCount()) > 0);
    }

    public AlbumItemBinder(List<Album> itemLinks, AlbumsFragment fragment) {
        super(3);
        this.itemLinks = itemLinks;
        this.fragment = fragment;
    }
}

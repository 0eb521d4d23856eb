/*
 * Wraps each Album as a list item whose layout follows its view type: 12 gives the large row and
 * any other type the grid card. toItems builds one item per album, and bind fills the name, the
 * album artist and the cover from the item bound to the holder.
 */
package albums;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.musicat.R;

import java.util.ArrayList;
import java.util.List;

import app.music.model.Album;
import app.ui.list.ItemAdapter;
import app.ui.list.ItemViewHolder;
import app.ui.list.MultiViewItem;

/**
 * An album row (view type 12) or grid card (31): name, album artist and cover.
 */
public final class AlbumItem extends MultiViewItem {
    public AlbumItem(Album album, int viewType, String prefix) {
        super(album, viewType, prefix);
    }

    /** One row per album, all of the given view type. */
    public static List<MultiViewItem> toItems(List<Album> albums, int viewType) {
        // Sized to the album count up front; an empty album list gives an empty item list.
        List<MultiViewItem> items = new ArrayList<>(albums.size());
        for (Album album : albums) {
            items.add(new AlbumItem(album, viewType, ""));
        }
        return items;
    }

    @Override
    public void bind(ItemViewHolder holder, int position, boolean clickable, ItemAdapter.ItemClickListener2 itemClickListener) {
        super.bind(holder, position, clickable, itemClickListener);
        View view = holder.itemView;
        // The album is read from the holder's bound item, after the base bind has run.
        Album album = (Album) holder.item.data;
        ((TextView) view.findViewById(R.id.line_one)).setText(album.name);
        ((TextView) view.findViewById(R.id.line_two)).setText(album.albumArtistName);
        // The last argument is true only for view type 12, the row layout, and false for every
        // card.
        loadAlbumArt(holder, album, (ImageView) view.findViewById(R.id.image), viewType == 12);
    }

    @Override
    public int getLayoutId() {
        // Any view type other than 12, not only 31, maps to the grid card layout.
        return viewType == 12 ? R.layout.list_data_large : R.layout.list_data_grid_card;
    }
}

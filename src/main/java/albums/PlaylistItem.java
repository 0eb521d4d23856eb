/*
 * Shows one playlist as a large row, with its name, its song count as formatted text and an icon
 * loaded through ArtworkLoader. The view type is fixed at 12, the same value AlbumItem uses for
 * its row layout, and getLayoutId always returns the large row layout.
 */
package albums;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.musicat.R;

import app.bus.ArtworkLoader;
import app.music.DurationFormatter;
import app.music.model.Playlist;
import app.ui.list.ItemAdapter;
import app.ui.list.ItemViewHolder;
import app.ui.list.MultiViewItem;

/**
 * A playlist row: name, song count and the playlist icon.
 */
public final class PlaylistItem extends MultiViewItem {
    public PlaylistItem(Playlist playlist) {
        super(playlist, 12, "");
    }

    @Override
    public void bind(ItemViewHolder holder, int position, boolean clickable, ItemAdapter.ItemClickListener2 itemClickListener) {
        super.bind(holder, position, clickable, itemClickListener);
        View view = holder.itemView;
        Playlist playlist = (Playlist) holder.item.data;
        ((TextView) view.findViewById(R.id.line_one)).setText(playlist.name);
        ((TextView) view.findViewById(R.id.line_two)).setText(DurationFormatter.formatSongCount(playlist.songs.size()));
        ArtworkLoader.Companion.getInstance().loadPlaylistIcon(playlist, (ImageView) view.findViewById(R.id.image), false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_data_large;
    }
}

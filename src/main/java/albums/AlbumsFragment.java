/*
 * Shows the library's albums in a list whose span count follows the saved album view option.
 * initListBar turns the list bar's icon into a shuffle button, fetches the AlbumsViewModel shared
 * through the activity, and then asks for read-storage permission with an AlbumsListObserver. A
 * tap on an album opens its detail with the cover's image view passed along. The overflow menu and
 * the selection menu both act on the songs of the chosen albums, never on the albums themselves.
 */
package albums;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.dravador.musicat.R;

import java.util.ArrayList;
import java.util.List;

import app.bus.AppPreferences;
import app.dialog.ClickHandler;
import app.music.StoragePermissionHelper;
import app.music.model.Album;
import app.music.model.Song;
import app.songmenu.SongMenuHelper;
import app.theme3.ThemeManager;
import app.ui.list.ItemAdapter;
import app.ui.list.ItemViewHolder;
import app.ui.list.MultiViewItem;
import app.ui.preview.DetailNavigator;
import app.ui.scroll.TrackFragment;
import kotlin.Unit;

/**
 * The albums page: album rows or cards, a tap opens the album, the menu acts on the albums' songs.
 */
public final class AlbumsFragment extends TrackFragment {
    public AlbumsViewModel vm;

    public AlbumsFragment() {
        // Set in the constructor, so the flag is already on by the time initListBar and the list
        // run.
        getController().showHeaders = true;
    }

    @Override
    public void initListBar() {
        super.initListBar();
        // The list bar's shuffle icon plays the songs of all the albums.
        getController().updateListBar((bar, icon, title) -> {
            icon.setOnClickListener(new ClickHandler(this));
            icon.setImageResource(R.drawable.ic_shuffle_24dp);
            icon.setColorFilter(ThemeManager.getAccentColor());
            // Returns false, while the album detail's bar returns whether it has songs.
            return false;
        });
        // Scoped to the activity, so this fragment gets the same model instance as anything else
        // that asks the same activity for it.
        vm = new ViewModelProvider(requireActivity()).get(AlbumsViewModel.class);
        StoragePermissionHelper.requestReadStorage(new AlbumsListObserver(this));
    }

    @Override
    public int getSpanCount() {
        AppPreferences preferences = AppPreferences.getInstance();
        // Two steps: the saved album view option picks which column count is returned.
        return preferences.getColumnCount(preferences.getAlbumViewOption());
    }

    @Override
    public boolean onItemClick(ItemViewHolder holder, int position) {
        // The base class gets the first chance, and when it reports the tap handled, no detail is
        // opened.
        if (super.onItemClick(holder, position)) {
            return true;
        }
        // Only Album data opens a detail; any other item is still reported as handled by the true
        // below.
        if (holder.item.data instanceof Album) {
            DetailNavigator.INSTANCE.openAlbumDetail(requireActivity(), (Album) holder.item.data,
                    (ImageView) holder.itemView.findViewById(R.id.image));
        }
        return true;
    }

    @Override
    public void onItemOverflowClick(View view, ItemViewHolder holder, int position) {
        super.onItemOverflowClick(view, holder, position);
        Album album = (Album) holder.item.data;
        // The menu gets every song of the tapped album.
        SongMenuHelper.INSTANCE.showSongMenu(this, view, album.getSongs(), true, null, null);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ItemAdapter adapter = getController().adapter;
        // Songs of all selected albums are merged into one list; with no adapter or no selection,
        // the menu acts on an empty list.
        List<Song> songs = new ArrayList<>();
        if (adapter != null) {
            for (MultiViewItem selected : adapter.selectedItems()) {
                songs.addAll(((Album) selected.data).getSongs());
            }
        }
        // The callback clears the selection once the menu action reports back, whatever argument
        // it gets.
        return SongMenuHelper.INSTANCE.onSongMenuItemClick(this, songs, item, removed -> {
            getController().clearSelection();
            return Unit.INSTANCE;
        });
    }
}

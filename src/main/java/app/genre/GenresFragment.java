package app.genre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dravador.musicat.service.MusicService;

import java.util.List;

import app.dialog.ClickHandler;
import app.core.RuntimeFactory;
import app.dialog.DeleteSongsDialog;
import app.menu.GenreMenuClickListener;
import app.music.AppLog;
import app.music.StoragePermissionHelper;
import app.music.session.MusicServiceConnector;
import app.music.model.Genre;
import app.music.model.Song;
import app.bus.AppPreferences;
import app.playlist.AddToPlaylistDialog;
import app.theme3.ThemeManager;
import app.ui.list.ItemAdapter;
import app.ui.list.ItemViewHolder;
import app.ui.preview.DetailNavigator;
import app.ui.scroll.TrackFragment;

public final class GenresFragment extends TrackFragment {
    public static final GenresFragment nc     = null;
    public static final String TAG3                        =
            GenresFragment.class.getSimpleName();
    public GenresViewModel vm;

    /**
     * Controller flags are set in the constructor, before any view setup. Fast scroll and artwork
     * are on; sort, the playlist menu and the remove button are off.
     */
    public GenresFragment() {
        getController().enableFastScroll     = true;
        getController().enableSort           = false;
        getController().enablePlaylistMenu   = false;
        getController().loadArtwork          = true;
        getController().removeItemsButton    = false;
    }

    /**
     * Adds the shuffle button to the list bar, sets up the view model and loads the genres.
     */
    @Override
    public void initListBar() {
        // Used only for the timing entry logged at the end.
        long elapsedRealtime = SystemClock.elapsedRealtime();

        final class ShuffleBarBinder extends ta.g_2 implements sa.q_2 {
            @Override
            public Object c(Object bar, Object icon, Object title) {
                ImageView imageView = (ImageView) icon;

                // Clicking the shuffle icon goes to a ClickHandler for this fragment.
                imageView.setOnClickListener(new ClickHandler(GenresFragment.this));

                ThemeManager themeManager  = ThemeManager.INSTANCE;
                int accentColor  = ThemeManager.getAccentColor();

                Context context   = RuntimeFactory.get().getContext();
                Object lock       = b0.a_2.a;
                // If the drawable is null, the icon is cleared rather than tinted.
                Drawable icon1     = b0.a_2.c_2.b(context, com.dravador.musicat.R.drawable.ic_shuffle_24dp);

                if (null != icon1) {
                    // mutate() is called before tinting so the color filter does not change other
                    // users of the same drawable resource.
                    icon1.mutate().setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN)
                    );
                }
                imageView.setImageDrawable(icon1);

                // Unlike the count binders, this binder always returns false.
                return Boolean.FALSE;
            }

            public ShuffleBarBinder() {
                super(3);
            }
        }
        getController().addHeaderBinder(new ShuffleBarBinder());

        // Scoped to the activity, so the view model is shared with other fragments of that
        // activity and outlives this fragment's recreation.
        ViewModel viewModel = new ViewModelProvider(requireActivity()).get(GenresViewModel.class);
        vm = (GenresViewModel) viewModel;

        StoragePermissionHelper storagePermissionHelper = StoragePermissionHelper.INSTANCE;
        // vm is assigned before this call; the genres are then loaded through GenreListUpdater.
        StoragePermissionHelper.requestReadStorage(new GenreListUpdater(this));

        long elapsed  = SystemClock.elapsedRealtime() - elapsedRealtime;
        AppLog.INSTANCE.log(TAG3, "afterViewBinding: time: " + elapsed + " ms elapsed.");
    }

    @Override
    public int getSpanCount() {
        AppPreferences.Companion companion = AppPreferences.Companion;
        AppPreferences preferences = companion.getInstance();
        AppPreferences preferences1 = companion.getInstance();
        // Index 59 selects genreGridColumns in the preferences' delegated property table and must
        // stay in step with that table.
        return preferences.getColumnCount(preferences1.genreGridColumns.getValue(preferences1, AppPreferences.$$delegatedProperties[59]));
    }

    @Override
    public void setupMultiSelect() {
        super.setupMultiSelect();
        Toolbar toolbar = getController().toolbar;
        MenuItem menuItem = null;

        if(toolbar != null) {
            Menu menu       = toolbar.getMenu();

            if(menu != null) {
                // The remove-items action is hidden during multi-select. A missing toolbar or menu
                // skips the lookup.
                menuItem    = menu.findItem(com.dravador.musicat.R.id.item_removeItems);
            }
        }

        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public void onSelectionChanged (int oldSelectedCount, int newSelectedCount, boolean isSelectionStarted) {
        // List state is saved only when a selection starts, not on every change.
        if (isSelectionStarted) {
            GenresViewModel vm = this.vm;
            if (vm == null) {
                d6.e_2.n("vm");
                throw null;
            }
            vm.listState.update(getController().adapter);
        }
    }

    @Override
    public void onItemOverflowClick(final View view, final ItemViewHolder holder, final int position) {
        super.onItemOverflowClick(view, holder, position);
        Genre clickedGenre = (Genre) holder.item.data;

        Activity activity = requireActivity();
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        activity.getMenuInflater().inflate(com.dravador.musicat.R.menu.menu_genre, popupMenu.getMenu());
        // Popup actions for the clicked genre are handled by GenreMenuClickListener; the last two
        // arguments are null.
        popupMenu.setOnMenuItemClickListener(new GenreMenuClickListener(this, clickedGenre, null, null));
        popupMenu.show();
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public boolean onItemLongClick(ItemViewHolder holder, final int position) {
        // The parent's handling takes priority. The long click is consumed even when the data is
        // not a Genre.
        if(super.onItemLongClick(holder, position)) {
            return true;
        }

        if (holder.item.data instanceof Genre) {
            DetailNavigator.INSTANCE.openGenreDetail(y(), (Genre) holder.item.data,
                    (ImageView) holder.itemView.findViewById(com.fsn.cauly.R.id.image));
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ItemAdapter adapter = getController().adapter;
        boolean handled = true;
        List list = null;
        if (adapter != null) {
            // The selected items are converted to songs. A null adapter or a null result falls
            // back to ia.i_2.b.
            List<Song> songs = androidx.appcompat.widget.l_2.m(ItemAdapter.getSelectedItems$default(adapter, null, 1));
            if (songs != null) {
                list = ia.g_2.m(songs);
            }
        }

        if (list == null) {
            list = ia.i_2.b;
        }

        // Reloads the list once songs have been removed
        final class RemovedSongsCallback extends ta.g_2 implements sa.l_2 {
            @Override
            public Object m(Object removedSongs) {
                TrackFragment fragment = GenresFragment.this;
                GenresFragment companion = GenresFragment.nc;
                // After a deletion the whole list is reloaded.
                fragment.getController().reload();
                return ha.m_2.a;
            }

            public RemovedSongsCallback() { super(1); }
        }
        RemovedSongsCallback callback = new RemovedSongsCallback();

        FragmentActivity activity = requireActivity();
        // service may be null. Adding to a playlist and deleting still run, while enqueue and play
        // are skipped.
        MusicService service = MusicServiceConnector.Companion.getInstance().getService(activity);
        switch (item.getItemId()) {
            case com.dravador.musicat.R.id.item_addToPlaylist:
                AddToPlaylistDialog.INSTANCE.show(activity, service, list);
                break;
            case com.dravador.musicat.R.id.item_deleteFiles:
                DeleteSongsDialog.INSTANCE.show(activity, this, list, new RemovedSongsListener(callback));
                break;
            case com.dravador.musicat.R.id.item_insertToNextPlay:
                if (service == null) {
                    break;
                }
                service.enqueueSongs(list, true);
                break;
            case com.dravador.musicat.R.id.item_play:
                if (service == null) {
                    break;
                }
                // Playback always starts at the first song, index 0.
                service.playSongs(list, 0);
                break;
            default:
                // Unknown ids return false, leaving the item unhandled by this fragment.
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void onItemChangedAt(int position) {}
}

/*
 * Shows the library's genres as a list. Rows can be tapped, opened through an overflow menu, or
 * multi-selected for play, play-next, playlist and delete actions. The constructor sets the
 * controller's flags. initListBar then adds the shuffle icon, stores the activity-scoped view
 * model in vm and hands further work to a read-storage permission request. Selection start saves
 * the list state into vm, and a finished delete reloads genres through vm, so initListBar must set
 * vm before either happens.
 */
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
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dravador.musicat.service.MusicService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.dialog.ClickHandler;
import app.bus.AppEnvironment;
import app.artistdetail.MenuItemClickListener;
import app.music.CrashLogger;
import app.songmenu.SongMenuHelper;
import app.ui.list.SongItems;
import app.music.StoragePermissionHelper;
import app.music.session.MusicServiceConnector;
import app.music.model.Genre;
import app.music.model.Song;
import app.bus.AppPreferences;
import app.playlist.PlaylistActions;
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
     * These flags are set in the constructor, so they are in place before any lifecycle method of
     * this fragment runs; removal is off, and setupMultiSelect also hides the matching menu item.
     */
    public GenresFragment() {
        getController().showHeaders    = true;
        getController().sortable             = false;
        getController().enablePlaylistMenu   = false;
        getController().loadArtwork          = true;
        getController().removeItemsButton    = false;
    }

    /**
     * Adds the shuffle button to the list bar, sets up the view model and loads the genres.
     */
    @Override
    public void initListBar() {
        // Start time for the verbose timing log written at the end of this method.
        long elapsedRealtime = SystemClock.elapsedRealtime();

        // Binds the list bar icon: a tap goes to a ClickHandler around this fragment, and the icon
        // becomes the shuffle drawable tinted with the accent color, while the title view is left
        // alone.
        final class ShuffleBarBinder extends Lambda<Boolean> implements Function3<ViewGroup, ImageView, TextView, Boolean> {
            @Override
            public Boolean invoke(ViewGroup bar, ImageView icon, TextView title) {
                ImageView imageView = (ImageView) icon;

                imageView.setOnClickListener(new ClickHandler(GenresFragment.this));

                ThemeManager themeManager  = ThemeManager.INSTANCE;
                int accentColor  = ThemeManager.getAccentColor();

                Context context   = AppEnvironment.getInstance().getContext();
                Drawable icon1     = ContextCompat.getDrawable(context, com.dravador.musicat.R.drawable.ic_shuffle_24dp);

                if (null != icon1) {
                    // mutate gives this drawable its own state, so the tint does not spread to
                    // other drawables loaded from the same resource.
                    icon1.mutate().setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN)
                    );
                }
                imageView.setImageDrawable(icon1);

                return Boolean.FALSE;
            }

            public ShuffleBarBinder() {
                super(3);
            }
        }
        getController().updateListBar(new ShuffleBarBinder());

        // The provider is scoped to the activity, so the same view model instance comes back
        // across recreations of this fragment while the activity lives.
        ViewModel viewModel = new ViewModelProvider(requireActivity()).get(GenresViewModel.class);
        vm = (GenresViewModel) viewModel;

        StoragePermissionHelper storagePermissionHelper = StoragePermissionHelper.INSTANCE;
        StoragePermissionHelper.requestReadStorage(new GenresInitAction(this));

        long elapsed  = SystemClock.elapsedRealtime() - elapsedRealtime;
        CrashLogger.INSTANCE.logVerbose(TAG3, "afterViewBinding: time: " + elapsed + " ms elapsed.");
    }

    @Override
    public int getSpanCount() {
        AppPreferences preferences = AppPreferences.getInstance();
        AppPreferences preferences1 = AppPreferences.getInstance();
        // The stored genre view option is read from the preferences and turned into the grid's
        // column count.
        return preferences.getColumnCount(preferences1.genreViewOption.getValue(preferences1, AppPreferences.properties[59]));
    }

    @Override
    public void setupMultiSelect() {
        super.setupMultiSelect();
        // Runs after the base setup; each step is null-checked, so a missing toolbar, menu or
        // remove item leaves everything unchanged.
        Toolbar toolbar = getController().toolbar;
        MenuItem menuItem = null;

        if(toolbar != null) {
            Menu menu       = toolbar.getMenu();

            if(menu != null) {
                menuItem    = menu.findItem(com.dravador.musicat.R.id.item_removeItems);
            }
        }

        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public void onSelectionChanged (int oldSelectedCount, int newSelectedCount, boolean isSelectionStarted) {
        // Only the start of a selection stores the adapter's list state into the view model, and
        // later count changes are ignored; an unset vm throws here.
        if (isSelectionStarted) {
            GenresViewModel vm = this.vm;
            if (vm == null) {
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
            }
            vm.listState.update(getController().adapter);
        }
    }

    /**
     * The overflow popup uses the genre menu, and a MenuItemClickListener given this fragment and
     * the tapped genre handles its clicks.
     */
    @Override
    public void onItemOverflowClick(final View view, final ItemViewHolder holder, final int position) {
        super.onItemOverflowClick(view, holder, position);
        Genre clickedGenre = (Genre) holder.item.data;

        Activity activity = requireActivity();
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        activity.getMenuInflater().inflate(com.dravador.musicat.R.menu.menu_genre, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this, clickedGenre, null, null));
        popupMenu.show();
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public boolean onItemClick(ItemViewHolder holder, final int position) {
        // If the base class consumes the click, handling stops here. Otherwise a genre opens its
        // detail screen with the row image passed along, and the click counts as handled even when
        // the data is not a genre.
        if(super.onItemClick(holder, position)) {
            return true;
        }

        if (holder.item.data instanceof Genre) {
            DetailNavigator.INSTANCE.openGenreDetail(requireActivity(), (Genre) holder.item.data,
                    (ImageView) holder.itemView.findViewById(com.dravador.musicat.R.id.image));
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The selected items are mapped to songs and copied into a new list; with no adapter or no
        // mapping result the list is empty, so no action below gets null.
        ItemAdapter adapter = getController().adapter;
        boolean handled = true;
        List list = null;
        if (adapter != null) {
            List<Song> songs = SongItems.mapToSongs(adapter.selectedItems());
            if (songs != null) {
                list = new ArrayList<>(songs);
            }
        }

        if (list == null) {
            list = Collections.emptyList();
        }

        // Reloads the list once songs have been removed
        final class RemovedSongsCallback extends Lambda<Unit> implements Function1<List<Song>, Unit> {
            @Override
            public Unit invoke(List<Song> removedSongs) {
                GenresFragment fragment = GenresFragment.this;
                fragment.vm.loadGenres(true);
                return Unit.INSTANCE;
            }

            public RemovedSongsCallback() { super(1); }
        }
        RemovedSongsCallback callback = new RemovedSongsCallback();

        FragmentActivity activity = requireActivity();
        // The service lookup may give null; play and play-next then do nothing but still report
        // the item as handled, while the playlist dialog gets the service as it is.
        MusicService service = MusicServiceConnector.Companion.getInstance().findService(activity);
        final int itemId = item.getItemId();
        // The loop runs once and works as a switch on the item id: each matched branch breaks out,
        // and an id that matches none reaches the last block, which marks the click unhandled.
        do { {
            } if (itemId == com.dravador.musicat.R.id.item_addToPlaylist) {
                PlaylistActions.INSTANCE.showAddToPlaylistDialog(activity, service, list);
                break;
            } if (itemId == com.dravador.musicat.R.id.item_deleteFiles) {
                SongMenuHelper.INSTANCE.deleteSongs(activity, this, list, new RemovedSongsListener(callback));
                break;
            } if (itemId == com.dravador.musicat.R.id.item_insertToNextPlay) {
                if (service == null) {
                    break;
                }
                service.enqueueSongs(list, true);
                break;
            } if (itemId == com.dravador.musicat.R.id.item_play) {
                if (service == null) {
                    break;
                }
                // Playback starts at the first selected song.
                service.playSongs(list, 0);
                break;
            } {
                handled = false;
                break;
        } } while (false);
        return handled;
    }

    @Override
    public void onItemChangedAt(int position) {}
}

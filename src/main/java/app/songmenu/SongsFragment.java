package app.songmenu;

import app.dialog.ClickHandler;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cb.CoroutineDispatchers;

import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import app.music.CrashLogger;
import app.music.StoragePermissionHelper;
import app.music.model.Song;
import app.theme3.ThemeManager;
import app.ui.list.ItemAdapter;
import app.ui.list.ItemViewHolder;
import app.ui.list.TrueItemPredicate;
import app.ui.scroll.TrackFragment;
import albums.AlbumBinder;
import compat.ContextHelper;
import util.AppContextHolder;
import util.CollectionUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;
import kotlin.Unit;
import viewmodelscope.ViewModelScopes;

/**
 * Song list with fast scroll and multi-select. Drag, swipe and header are off.
 */
public final class SongsFragment extends TrackFragment {
    public static final String TAG5 = SongsFragment.class.getSimpleName();
    public static final SongsFragment Companion = null;
    public SongsViewModel viewModel6;

    public SongsFragment() {
        getListConfig().fastScrollEnabled = true;
        getListConfig().dragEnabled = false;
        getListConfig().swipeEnabled = false;
        getListConfig().selectionEnabled = true;
        getListConfig().headerEnabled = false;
    }

    @Override
    public void setupMultiSelect() {
        super.setupMultiSelect();
        Toolbar toolbar = getListConfig().toolbar;
        MenuItem item = null;
        if (toolbar != null) {
            Menu menu = toolbar.getMenu();
            if (menu != null) {
                item = menu.findItem(R.id.item_removeItems);
            }
        }
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void initListBar() {
        long startTime = SystemClock.elapsedRealtime();
        getListConfig().setupBar(new Function3() {
            @Override
            public Object invoke(Object barView, Object iconView, Object titleView) {
                ViewGroup bar = (ViewGroup) barView;
                ImageView icon = (ImageView) iconView;
                AlbumBinder.checkNotNull(bar, "bar", icon, "icon", (TextView) titleView, "$noName_2");
                icon.setOnClickListener(new ClickHandler(SongsFragment.this));

                ThemeManager themeManager = ThemeManager.INSTANCE;
                int primaryColor = ThemeManager.getPrimaryColor();
                Context context = AppContextHolder.get().getContext();
                Drawable drawable = ContextHelper.Drawables.get(context, R.drawable.ic_shuffle_24dp);
                if (drawable != null) {
                    // mutate() keeps the tint from changing the drawable's shared state. A null
                    // drawable leaves the icon empty.
                    drawable.mutate().setColorFilter(new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN));
                }
                icon.setImageDrawable(drawable);
                // The shuffle icon opens ClickHandler for this fragment. False is returned as the
                // bar callback result.
                return Boolean.FALSE;
            }
        });

        // The view model comes from the owner A0() returns, so other users of that owner get the
        // same instance.
        ViewModel viewModel = new ViewModelProvider(A0()).get(SongsViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(requir…ngsViewModel::class.java)");
        this.viewModel6 = (SongsViewModel) viewModel;

        StoragePermissionHelper.INSTANCE.requestReadStorage(new ListItemWrapper(this));

        // The logged time covers bar setup, view model lookup and the storage request.
        long actionTime = SystemClock.elapsedRealtime() - startTime;
        CrashLogger crashLogger = CrashLogger.instance;
        crashLogger.logVerbose(TAG5, "afterViewBinding: time: " + actionTime + " ms elapsed.");
    }

    @Override
    public void onSelectionChanged(int start, int count, boolean z) {
        // Adapter state is stored only when z is true.
        if (z) {
            SongsViewModel songsViewModel = this.viewModel6;
            if (songsViewModel != null) {
                songsViewModel.adapterState.update(getListConfig().adapter);
            } else {
                // viewModel6 is assigned in initListBar. A selection change before that throws.
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
            }
        }
    }

    @Override
    public void onItemOverflowClick(View view, ItemViewHolder itemViewHolder, int i) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(itemViewHolder, "holder");
        super.onItemOverflowClick(view, itemViewHolder, i);
        Song song = (Song) itemViewHolder.item.data;
        SongMenuHelper.showMenu$default(SongMenuHelper.INSTANCE, this, view, CollectionUtils.listOf(song), true, null, null, 48);
    }

    @Override
    public void onItemChangedAt(int i) {
    }

    /**
     * A long press plays the whole list from position i unless the base class consumed it. A
     * missing adapter gives an empty list.
     */
    @Override
    public boolean onItemLongClick(ItemViewHolder itemViewHolder, int i) {
        Intrinsics.checkNotNullParameter(itemViewHolder, "holder");
        if (super.onItemLongClick(itemViewHolder, i)) {
            return true;
        }
        SongsViewModel vm = this.viewModel6;
        if (vm != null) {
            MusicService service = this.getMusicService();
            ItemAdapter adapter = getListConfig().adapter;
            List items = adapter != null ? adapter.getItems(TrueItemPredicate.INSTANCE) : null;
            if (items == null) {
                items = EmptyList.INSTANCE;
            }
            Objects.requireNonNull(vm);
            Intrinsics.checkNotNullParameter(items, "items");
            // Runs in the view model's scope on the background dispatcher rather than the
            // fragment's lifecycle scope.
            CollectionUtils.launch$default(ViewModelScopes.getViewModelScope(vm), CoroutineDispatchers.background, null, new PlaySongsCoroutine(items, service, i, null), 2, null);
            return true;
        }
        Intrinsics.throwUninitializedPropertyAccessException("vm");
        throw null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        ItemAdapter adapter = getListConfig().adapter;
        // Only selected items go to the menu handler. No adapter means an empty list.
        List songs = adapter != null ? androidx.appcompat.widget.l_2.m(ItemAdapter.getSelectedItems$default(adapter, null, 1)) : null;
        if (songs == null) {
            songs = EmptyList.INSTANCE;
        }
        return SongMenuHelper.INSTANCE.handleSongMenuItem(this, songs, item, new Function1() {
            @Override
            public Object invoke(Object songsList) {
                // Selection clears once the menu action reports back with its songs.
                Intrinsics.checkNotNullParameter((List) songsList, "it");
                SongsFragment.this.getListConfig().clearSelection();
                return Unit.INSTANCE;
            }
        });
    }
}

/*
 * Songs screen built on TrackFragment. It sets the shared list controller's flags for selectable,
 * non-swipeable rows, wires the list bar's shuffle icon, and binds a SongsViewModel shared at
 * activity scope. Item taps play the list from the tapped position via PlaySongsCoroutine.
 * Overflow taps open the song menu for one song, and toolbar menu actions run the song menu over
 * the current selection and then clear it. initListBar must run before any selection change or
 * item tap, since both throw while viewModel6 is null.
 */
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

import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;

import java.util.Collections;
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
import app.bus.AppEnvironment;
import app.ui.list.SongItems;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class SongsFragment extends TrackFragment {
    /**
     * Log tag taken from the class name, used for the timing message in initListBar.
     */
    public static final String TAG5 = SongsFragment.class.getSimpleName();
    public static final SongsFragment Companion = null;
    /**
     * Set in initListBar; onSelectionChanged and onItemClick throw if it is still null.
     */
    public SongsViewModel viewModel6;

    public SongsFragment() {
        getController().showHeaders = true;
        getController().stickyHeaders = false;
        getController().swipeEnabled = false;
        getController().selectionEnabled = true;
        getController().headerEnabled = false;
    }

    @Override
    public void setupMultiSelect() {
        // The base menu is set up first and then the remove item is hidden, so this screen offers
        // no remove action in multi-select; a missing toolbar, menu or item is skipped quietly.
        super.setupMultiSelect();
        Toolbar toolbar = getController().toolbar;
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
        // Start time for the verbose log at the end, which covers list bar setup, the view model
        // lookup and the storage request.
        long startTime = SystemClock.elapsedRealtime();
        getController().updateListBar(new Function3() {
            @Override
            public Object invoke(Object barView, Object iconView, Object titleView) {
                ViewGroup bar = (ViewGroup) barView;
                ImageView icon = (ImageView) iconView;
                // Clicks on the bar icon go to a ClickHandler bound to this fragment.
                icon.setOnClickListener(new ClickHandler(SongsFragment.this));

                ThemeManager themeManager = ThemeManager.INSTANCE;
                int primaryColor = ThemeManager.getPrimaryColor();
                Context context = AppEnvironment.getInstance().getContext();
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_shuffle_24dp);
                if (drawable != null) {
                    // mutate gives this drawable its own state, so the SRC_IN tint in the primary
                    // color does not spread to other users of the same resource; a missing
                    // drawable leaves the icon with null.
                    drawable.mutate().setColorFilter(new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN));
                }
                icon.setImageDrawable(drawable);
                // Unlike SongsHeaderBinder, which reports whether the adapter has data, this
                // callback always returns false.
                return Boolean.FALSE;
            }
        });

        // Scoping to requireActivity means other fragments of the same activity get this same
        // SongsViewModel instance; it throws if the fragment is not attached.
        ViewModel viewModel = new ViewModelProvider(requireActivity()).get(SongsViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(requir…ngsViewModel::class.java)");
        this.viewModel6 = (SongsViewModel) viewModel;

        StoragePermissionHelper.INSTANCE.requestReadStorage(new ListItemWrapper(this));

        long actionTime = SystemClock.elapsedRealtime() - startTime;
        CrashLogger crashLogger = CrashLogger.INSTANCE;
        crashLogger.logVerbose(TAG5, "afterViewBinding: time: " + actionTime + " ms elapsed.");
    }

    @Override
    public void onSelectionChanged(int start, int count, boolean z) {
        // Only a true flag refreshes the view model's adapter state from the current adapter.
        if (z) {
            SongsViewModel songsViewModel = this.viewModel6;
            if (songsViewModel != null) {
                songsViewModel.adapterState.update(getController().adapter);
            } else {
                // Reaching here means initListBar has not run yet.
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
        // The overflow menu targets only the tapped row's song, wrapped in a one-element list.
        SongMenuHelper.INSTANCE.showSongMenu(this, view, Collections.singletonList(song), true, null, null);
    }

    @Override
    public void onItemChangedAt(int i) {
    }

    @Override
    public boolean onItemClick(ItemViewHolder itemViewHolder, int i) {
        Intrinsics.checkNotNullParameter(itemViewHolder, "holder");
        // If the base class consumes the tap, no playback starts.
        if (super.onItemClick(itemViewHolder, i)) {
            return true;
        }
        SongsViewModel vm = this.viewModel6;
        if (vm != null) {
            MusicService service = this.getMusicService();
            ItemAdapter adapter = getController().adapter;
            // Items passing TrueItemPredicate are taken; a null adapter gives an empty list, and
            // the tap position is passed on as the start index.
            List items = adapter != null ? adapter.filterItems(TrueItemPredicate.INSTANCE) : null;
            if (items == null) {
                items = Collections.emptyList();
            }
            Objects.requireNonNull(vm);
            Intrinsics.checkNotNullParameter(items, "items");
            // Playback runs on the default dispatcher in the view model's scope, so it is tied to
            // the view model rather than this fragment's view; a null service means the coroutine
            // plays nothing.
            BuildersKt.launch(ViewModelKt.getViewModelScope(vm), Dispatchers.getDefault(), CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new PlaySongsCoroutine(items, service, i, null));
            return true;
        }
        Intrinsics.throwUninitializedPropertyAccessException("vm");
        throw null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        ItemAdapter adapter = getController().adapter;
        // Menu actions act on the selected rows mapped to songs; without an adapter they get an
        // empty list.
        List songs = adapter != null ? SongItems.mapToSongs(adapter.selectedItems()) : null;
        if (songs == null) {
            songs = Collections.emptyList();
        }
        // The callback clears the selection once the menu action reports its songs, whatever list
        // it passes.
        return SongMenuHelper.INSTANCE.onSongMenuItemClick(this, songs, item, new Function1() {
            @Override
            public Object invoke(Object songsList) {
                Intrinsics.checkNotNullParameter((List) songsList, "it");
                SongsFragment.this.getController().clearSelection();
                return Unit.INSTANCE;
            }
        });
    }
}

/*
 * Screen listing all playlists, built on TrackFragment's list controller with multi-select on and
 * sorting, filtering, shuffle and play-all off. initListBar sets up a header for creating a
 * playlist, binds the activity-scoped PlaylistsViewModel and starts observing through a
 * read-storage request. That view model must be bound before any selection change arrives. A tap
 * opens a playlist's detail screen, and the overflow popup hides actions that do not fit built-in
 * or favorites playlists. Toolbar actions either delete the selected playlists or hand the
 * selected songs to PlaylistActions.
 */
package app.playlist;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.core.content.ContextCompat;

import app.artistdetail.MenuItemClickListener;
import app.bus.ClickActionListener;
import app.bus.AppEnvironment;
import app.ui.list.SongItems;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.ui.list.ItemAdapter;
import app.ui.list.ItemViewHolder;
import app.ui.list.MultiViewItem;
import app.music.model.Playlist;
import app.music.model.Song;
import app.ui.preview.DetailNavigator;
import app.ui.scroll.TrackFragment;
import app.theme3.ThemeManager;
import app.music.CrashLogger;
import app.music.StoragePermissionHelper;

public final class PlaylistsFragment extends TrackFragment {
   public static final PlaylistsFragment companion = null;
   /**
    * Log tag, used for the timing message in initListBar.
    */
   public static final String TAG = PlaylistsFragment.class.getSimpleName();
   /**
    * Assigned in initListBar; the methods that read it throw while it is still null.
    */
   public PlaylistsViewModel viewModel;

   public PlaylistsFragment() {
      // Set in the constructor, before any lifecycle callback runs.
      getController().multiSelEnabled = true;
      getController().sortable = false;
      getController().filterable = false;
      getController().showShuffle = false;
      getController().showPlayAll = false;
   }

   @Override
   public void initListBar() {
      // Start time for the elapsed-time log at the end of this method.
      long start = SystemClock.elapsedRealtime();
      final class HeaderBinder extends Lambda<Boolean> implements Function3<ViewGroup, ImageView, TextView, Boolean> {
         @Override
         public Boolean invoke(ViewGroup first, ImageView second, TextView third) {
            ViewGroup bar = (ViewGroup) first;
            ImageView icon = (ImageView) second;
            TextView title = (TextView) third;
            PlaylistsFragment fragment = PlaylistsFragment.this;
            // The icon is the tap target, and ClickActionListener receives this fragment.
            icon.setOnClickListener(new ClickActionListener(fragment));
            ThemeManager theme = ThemeManager.INSTANCE;
            int color = ThemeManager.getPrimaryColor();
            Context context = AppEnvironment.getInstance().getContext();
            Drawable drawable = ContextCompat.getDrawable(context, com.dravador.musicat.R.drawable.ic_playlist_new_24dp);
            if (drawable != null) {
               // mutate gives this drawable its own state, so the primary-color tint does not
               // spread to other users of the same resource.
               drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }

            icon.setImageDrawable(drawable);
            title.setText(AppEnvironment.getInstance().getString2(com.dravador.musicat.R.string.new_playlist_dialog_title));
            return Boolean.TRUE;
         }

         public HeaderBinder() {
            super(3);
         }
      }

      getController().updateListBar(new HeaderBinder());
      // Keyed on the activity, so fragments of the same activity share one PlaylistsViewModel and
      // it outlives this fragment's view.
      ViewModel model = new ViewModelProvider(requireActivity()).get(PlaylistsViewModel.class);
      Intrinsics.checkNotNullExpressionValue(model, "ViewModelProvider(requir\u2026stsViewModel::class.java)");
      this.viewModel = (PlaylistsViewModel) model;
      // ObservePlaylistsAction is handed to the read-storage request instead of being run directly
      // here.
      StoragePermissionHelper.INSTANCE.requestReadStorage(new ObservePlaylistsAction(this));
      long elapsed = SystemClock.elapsedRealtime() - start;
      // Logs the setup time: a start of 1,000 ms and an end of 1,012 ms log 12 ms.
      CrashLogger.INSTANCE.logVerbose(TAG, "afterViewBinding: time: " + elapsed + " ms elapsed.");
   }

   @Override
   public void setupMultiSelect() {
      super.setupMultiSelect();
      Toolbar toolbar = getController().toolbar;
      MenuItem item = null;
      if (toolbar != null) {
         Menu menu = toolbar.getMenu();
         if (menu != null) {
            // The remove-items action is hidden on this screen; a missing toolbar, menu or item is
            // simply skipped.
            item = menu.findItem(com.dravador.musicat.R.id.item_removeItems);
         }
      }

      if (item != null) {
         item.setVisible(false);
      }
   }

   @Override
   public void onSelectionChanged(int first, int second, boolean changed) {
      // Only actual changes push the adapter into the view model's refreshState pool.
      if (changed) {
         PlaylistsViewModel viewModel = this.viewModel;
         // vm is set only by initListBar, so a selection change before that throws.
         if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
         }
         viewModel.refreshState.push(getController().adapter);
      }
   }

   @Override
   public void onItemOverflowClick(View view, ItemViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(holder, "holder");
      super.onItemOverflowClick(view, holder, position);
      // Each row's data is cast to Playlist, so a row holding anything else fails here.
      Playlist playlist = (Playlist) holder.item.data;
      Intrinsics.checkNotNullParameter(this, "fragment");
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(playlist, "playlist");
      Activity activity = requireActivity();
      PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
      activity.getMenuInflater().inflate(com.dravador.musicat.R.menu.menu_playlist, popupMenu.getMenu());
      // MenuItemClickListener receives this fragment and the playlist.
      popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this, playlist, null, null));
      Menu menu = popupMenu.getMenu();
      Intrinsics.checkNotNullExpressionValue(menu, "popupMenu.menu");
      Intrinsics.checkNotNullParameter(menu, "menu");
      Intrinsics.checkNotNullParameter(playlist, "playlist");
      // Built-in and favorites playlists lose Rename and Delete. Built-in playlists also lose
      // Clear, so favorites can still be cleared.
      if (playlist.isBuiltIn() || playlist.isFavorites()) {
         MenuItem renameItem = menu.findItem(com.dravador.musicat.R.id.item_renamePlaylist);
         if (renameItem != null) {
            renameItem.setVisible(false);
         }

         MenuItem deleteItem = menu.findItem(com.dravador.musicat.R.id.item_deletePlaylist);
         if (deleteItem != null) {
            deleteItem.setVisible(false);
         }
      }

      if (playlist.isBuiltIn()) {
         MenuItem clearItem = menu.findItem(com.dravador.musicat.R.id.item_clearPlaylist);
         if (clearItem != null) {
            clearItem.setVisible(false);
         }
      }

      popupMenu.show();
   }

   @Override
   @SuppressLint("ObsoleteSdkInt")
   public boolean onItemClick(ItemViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      // If the base class consumes the click, nothing else happens.
      if (super.onItemClick(holder, position)) {
         return true;
      }

      // Rows whose data is not a Playlist are ignored, but the click still counts as handled. The
      // row's image view is passed along with the activity and playlist.
      if (holder.item.data instanceof Playlist) {
         DetailNavigator.INSTANCE.openPlaylistDetail(requireActivity(), (Playlist) holder.item.data, (ImageView) holder.itemView.findViewById(com.dravador.musicat.R.id.image));
      }

      return true;
   }

   @Override
   public boolean onMenuItemClick(MenuItem item) {
      Intrinsics.checkNotNullParameter(item, "item");
      int itemId = item.getItemId();
      boolean handled = true;
      List list = null;
      // Delete acts on playlists: the selection is filtered to items carrying a Playlist, then
      // unwrapped. With no adapter the list is empty, and the delete call still runs with it.
      if (itemId == com.dravador.musicat.R.id.item_deleteFiles) {
         ItemAdapter adapter = getController().adapter;
         if (adapter != null) {
            List selected = adapter.selectedItems();
            Intrinsics.checkNotNullParameter(selected, "<this>");
            ArrayList playlistItems = new ArrayList<>();
            for (Object element : selected) {
               if (((MultiViewItem) element).data instanceof Playlist) {
                  playlistItems.add(element);
               }
            }

            ArrayList playlists = new ArrayList<>(playlistItems.size());
            list = playlists;
            for (MultiViewItem selectedItem : (ArrayList<MultiViewItem>) playlistItems) {
               playlists.add((Playlist) selectedItem.data);
            }
         }

         List playlists = list == null ? Collections.emptyList() : list;
         PlaylistActions.INSTANCE.deletePlaylists(requireActivity(), playlists);
         // The selection is cleared right after the delete call, whatever that call did.
         getController().clearSelection();
      } else {
         ItemAdapter adapter = getController().adapter;
         if (adapter != null) {
            List<Song> selectedSongs = SongItems.mapToSongs(adapter.selectedItems());
            if (selectedSongs != null) {
               // Copied so the list handed on stays independent of the adapter's selection.
               list = new ArrayList<>(selectedSongs);
            }
         }

         List songs = list == null ? Collections.emptyList() : list;
         // Callback given to PlaylistActions; when it runs, it clears this fragment's selection.
         final class MenuCallback extends Lambda<Unit> implements Function1<List<Song>, Unit> {
            @Override
            public Unit invoke(List<Song> value) {
               Intrinsics.checkNotNullParameter((List) value, "it");
               TrackFragment fragment = PlaylistsFragment.this;
               fragment.getController().clearSelection();
               return Unit.INSTANCE;
            }

            public MenuCallback() {
               super(1);
            }
         }

         // handleMenuItem's return value decides whether the click counts as handled; the null
         // argument is passed as is.
         handled = PlaylistActions.INSTANCE.handleMenuItem(this, null, songs, item, new MenuCallback());
      }

      return handled;
   }

   @Override
   public void onItemChangedAt(int position) {
   }
}

/*
 * Acts as one callback object for several library screens, and the kind chosen by its constructor
 * decides which body runs. As a LiveData observer it receives a loaded list, clears the owning
 * screen's loading state, then either submits the list to the screen's adapter or starts a
 * coroutine on the view lifecycle scope that builds the screen. As a tab strategy, the kind 5
 * instance names library tabs.
 */
package app.events;

import app.dialog.ActionClickListener;
import app.dialog.DefaultAction;

import app.bus.AppPreferences;

import app.music.model.Playlist;

import app.playlist.PlaylistSongsContinuation;

import app.songmenu.SongsFragment;
import app.songmenu.SongsInitCoroutine;

import app.ui.list.ItemAdapter;
import albums.AlbumItem;

import albums.AlbumListHandler;
import albums.AlbumsFragment;

import app.genre.GenresFragment;
import app.genre.GenresInitCoroutine;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.library.LibraryFragment;
import com.dravador.musicat.ui.library.playlists.PlaylistDetailFragment;
import com.dravador.musicat.ui.library.search.SearchResultsHandler;
import com.dravador.musicat.ui.library.search.SearchSongFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;


public final class TaskCallback implements TabLayoutMediator.TabConfigurationStrategy, Observer {

   // Selects which of the callback bodies below runs.
   public final int kind;
   /**
    * Holds the owning fragment, and each branch casts it back to the type its kind implies.
    */
   public final Object target;

   /**
    * Kind 5 is only meant for onConfigureTab, and onChanged has no case for it.
    */
   public TaskCallback(LibraryFragment libraryFragment) {
      this.kind = 5;
      this.target = libraryFragment;
   }

   public TaskCallback(PlaylistDetailFragment playlistFragment) {
      this.kind = 8;
      this.target = playlistFragment;
   }

   public TaskCallback(SearchSongFragment searchFragment) {
      this.kind = 9;
      this.target = searchFragment;
   }

   public TaskCallback(AlbumsFragment albumsFragment) {
      this.kind = 6;
      this.target = albumsFragment;
   }

   public TaskCallback(GenresFragment genreFragment) {
      this.kind = 7;
      this.target = genreFragment;
   }

   public TaskCallback(SongsFragment songsFragment) {
      this.kind = 10;
      this.target = songsFragment;
   }

   @Override
   public void onChanged(Object value) {
      int kind = this.kind;
      boolean playlistTypeOne = false;
      // Kind 5 or any unlisted kind falls through the switch, so the value is ignored.
      switch (kind) {
         case 6:
            AlbumsFragment albumsFragment = (AlbumsFragment)this.target;
            List albums = (List)value;
            // Fails fast if the target is null, before any screen state is touched.
            Intrinsics.checkNotNullParameter(albumsFragment, "this$0");
            albumsFragment.getController().setLoading(false);
            int viewType;
            // The comparison is null-safe. For example, an option of "LIST" selects view type 12,
            // while any other value, or none, selects 31.
            if (Intrinsics.areEqual(AppPreferences.getInstance().getAlbumViewOption(), "LIST")) {
               viewType = 12;
            } else {
               viewType = 31;
            }

            ItemAdapter albumAdapter = albumsFragment.getController().adapter;
            // If the adapter is null, the albums are dropped, but loading has already been cleared
            // above.
            if(albumAdapter != null) {
               Intrinsics.checkNotNullExpressionValue(albums, "albums");
               albumAdapter.submit(AlbumItem.toItems(albums, viewType), new AlbumListHandler(albumsFragment, albums));
            }
            break;
         case 7:
            GenresFragment genreFragment = (GenresFragment)this.target;
            List genres = (List)value;
            Intrinsics.checkNotNullParameter(genreFragment, "this$0");
            genreFragment.getController().setLoading(false);
            LifecycleOwner genreOwner = genreFragment.getViewLifecycleOwner();
            Intrinsics.checkNotNullExpressionValue(genreOwner, "viewLifecycleOwner");
            // The coroutine is launched on the main dispatcher in the view's lifecycle scope, so
            // it is cancelled when the fragment's view is destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(genreOwner), Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new GenresInitCoroutine(genres, genreFragment, null));
            break;
         case 8:
            PlaylistDetailFragment playlistFragment = (PlaylistDetailFragment)this.target;
            List songs = (List)value;
            Intrinsics.checkNotNullParameter(playlistFragment, "this$0");
            playlistFragment.getPresenter().setLoading(false);
            Playlist playlist = playlistFragment.playlist;
            // The playlist is a late-initialised property, so a change that arrives before it is
            // set throws here instead of continuing with no playlist.
            if (playlist == null) {
               Intrinsics.throwUninitializedPropertyAccessException("playlist");
               throw null;
            }
            // Only type 1 sets the flag, which is passed to the continuation together with the
            // songs.
            if (playlist.type == 1) {
                playlistTypeOne = true;
            }
            // The view lifecycle owner is used rather than the fragment, so the work stops with
            // the view and not with the fragment instance.
            LifecycleOwner playlistOwner = playlistFragment.getViewLifecycleOwner();
            Intrinsics.checkNotNullExpressionValue(playlistOwner, "viewLifecycleOwner");
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(playlistOwner), Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new PlaylistSongsContinuation(songs, playlistTypeOne, playlistFragment, null));
            break;
         case 9:
            SearchSongFragment searchFragment = (SearchSongFragment)this.target;
            List items = (List)value;
            Intrinsics.checkNotNullParameter(searchFragment, "this$0");
            searchFragment.getPresenter().setLoading(false);
            // The results go straight to the presenter's adapter; a null adapter skips the submit,
            // and the handler is given the same list.
            ItemAdapter itemAdapter = searchFragment.getPresenter().adapter;
            if(itemAdapter != null) {
               Intrinsics.checkNotNullExpressionValue(items, "items");
               itemAdapter.submit(items, new SearchResultsHandler(searchFragment, items));
            }
            break;
         case 10:
            SongsFragment songsFragment = (SongsFragment)this.target;
            List songList = (List)value;
            Intrinsics.checkNotNullParameter(songsFragment, "this$0");
            songsFragment.getController().setLoading(false);
            LifecycleOwner songsOwner = songsFragment.getViewLifecycleOwner();
            Intrinsics.checkNotNullExpressionValue(songsOwner, "viewLifecycleOwner");
            // The song list is handed to the init coroutine, which runs on the main thread in the
            // view lifecycle scope, in the same way as the genres branch.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(songsOwner), Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new SongsInitCoroutine(songList, songsFragment, null));
            break;
      }

   }

   /**
    * Kind 5: the library tabs take the titles of the pages in pager order.
    */
   @Override
   public void onConfigureTab(TabLayout.Tab tab, int position) {
      // The cast holds only for an instance built with a LibraryFragment. The tab at a given
      // position takes that page's title, so tab order follows pager order.
      LibraryFragment libraryFragment = (LibraryFragment)this.target;
      tab.setText(libraryFragment.getPageTitle(position));
   }
}

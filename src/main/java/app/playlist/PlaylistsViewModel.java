package app.playlist;

import androidx.lifecycle.ViewModel;

import java.util.List;

import app.bus.AppEnvironment;
import checks.Intrinsics;
import common.AppContextHolder;
import common.Launchers;
import cb.CoroutineDispatchers;
import events.Subscribe;
import app.callback.Function0;
import app.music.model.Playlist;
import pooling.ObjectPool;
import scopes.ViewModelScopes;

/**
 * Holds the playlist list. Registers on the app event bus at creation and unregisters in
 * onCleared.
 */
public final class PlaylistsViewModel extends ViewModel {
   public androidx.lifecycle.v_2<List<Playlist>> playlists;
   public final ObjectPool refreshState = new ObjectPool(3);

   public PlaylistsViewModel() {
      AppContextHolder.get().register(this);
   }

   // only the default callback is used; the passed one is ignored
   public static void loadPlaylists$default(PlaylistsViewModel viewModel, Function0 onLoaded, int mask) {
      EmptyRefreshAction callback = (mask & 1) != 0 ? EmptyRefreshAction.INSTANCE : null;
      // Loading runs on the background dispatcher in this view model's scope.
      Launchers.launch$default(ViewModelScopes.of(viewModel), CoroutineDispatchers.background, null, new LoadPlaylistsContinuation(viewModel, callback, null), 2, null);
   }

   @Override
   public void onCleared() {
      AppContextHolder.get().unregister(this);
   }

   @Subscribe
   public final void onBusEvent(AppEnvironment.BusEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      AppEnvironment.BusEvent.EventType type = event.type;
      // Playlist updates and play count updates both trigger a full reload.
      if (type == AppEnvironment.BusEvent.EventType.PlaylistsUpdated || type == AppEnvironment.BusEvent.EventType.PlayCountUpdated) {
         loadPlaylists$default(this, null, 1);
      }
   }
}

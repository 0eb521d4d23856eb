/*
 * Holds the playlists and reloads them in a background coroutine whenever the event bus reports a
 * playlist or play count update. It registers on the default EventBus when created and unregisters
 * in onCleared, so a cleared instance no longer receives events.
 */
package app.playlist;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import java.util.List;

import app.bus.AppEnvironment;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.music.model.Playlist;
import util.ObjectPool;

public final class PlaylistsViewModel extends ViewModel {
   public MutableLiveData<List<Playlist>> playlists;
   /**
    * Pool that the playlists screen pushes its adapter into when the selection changes.
    */
   public final ObjectPool refreshState = new ObjectPool(3);

   public PlaylistsViewModel() {
      EventBus.getDefault().register(this);
   }

   // only the default callback is used; the passed one is ignored
   public static void loadPlaylists$default(PlaylistsViewModel viewModel, Function0 onLoaded, int mask) {
      // Bit 1 of the mask picks EmptyRefreshAction: a mask of 1 gives it, and 0 gives null.
      EmptyRefreshAction callback = (mask & 1) != 0 ? EmptyRefreshAction.INSTANCE : null;
      // Runs on the default dispatcher inside viewModelScope, so the load is cancelled once the
      // view model is cleared.
      BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getDefault(), CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new LoadPlaylistsContinuation(viewModel, callback, null));
   }

   public final void loadPlaylists() {
      loadPlaylists$default(this, null, 1);
   }

   @Override
   public void onCleared() {
      EventBus.getDefault().unregister(this);
   }

   @Subscribe
   public final void onBusEvent(AppEnvironment.BusEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      AppEnvironment.BusEvent.EventType type = event.getType();
      // Any other event type is ignored.
      if (type == AppEnvironment.BusEvent.EventType.PlaylistsUpdated || type == AppEnvironment.BusEvent.EventType.PlayCountUpdated) {
         loadPlaylists$default(this, null, 1);
      }
   }
}

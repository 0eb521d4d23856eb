/*
 * Loads the sorted album list from AlbumCache on the IO dispatcher and posts it to a LiveData on
 * the main thread. EventBus registration spans the view model's life, and a songs-updated event
 * requests fresh data from the cache.
 */
package albums

import android.os.SystemClock

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.bus.AlbumCache
import app.bus.AppEnvironment.BusEvent
import app.bus.AppEnvironment.BusEvent.EventType
import app.music.model.Album
import app.music.CrashLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AlbumsViewModel : ViewModel() {
    var albums: MutableLiveData<List<Album>>? = null

    @JvmField val listeners = util.ObjectPool(3)

    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    fun updateItems(freshData: Boolean = false) {
        // Earlier loads are not cancelled, so overlapping loads can finish in any order and the
        // last one to finish sets the value.
        viewModelScope.launch(Dispatchers.IO) {
            val ts1 = SystemClock.elapsedRealtime()
            AlbumCache.getInstance()
            // freshData is passed through to the cache, and sorted() orders albums by Album's
            // natural ordering.
            val items = AlbumCache.getInstance().getAlbums(freshData).sorted()
            CrashLogger.INSTANCE.logVerbose(AlbumTags.TAG, "updateItems: " + (SystemClock.elapsedRealtime() - ts1) + " ms")
            // notify to observers
            withContext(Dispatchers.Main) {
                // Skipped if albums has not been created yet when the load completes.
                albums?.value = items
            }
        }
    }

    @Subscribe
    fun onBusEvent(event: BusEvent) {
        if (event.type == EventType.SongsUpdated) {
            updateItems(true)
        }
    }
}

/*
 * Loads one album's songs on the IO dispatcher and publishes them through a LiveData on the main
 * thread. The view model registers with the EventBus when it is created and unregisters when
 * cleared. A songs-updated event forces a reload of the current album.
 */
package albums

import android.os.SystemClock

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.bus.AppEnvironment.BusEvent
import app.bus.AppEnvironment.BusEvent.EventType
import app.bus.SongRepository
import app.music.model.Album
import app.music.model.Song
import app.music.CrashLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AlbumDetailViewModel : ViewModel() {
    var album = Album.EMPTY
        private set

    var songs: MutableLiveData<List<Song>>? = null

    @JvmField val listeners = util.ObjectPool(3)

    private var loadJob: Job? = null

    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    fun updateItems(album: Album, force: Boolean = false) {
        // The album is recorded only after a load finishes, so a repeated request during a pending
        // load still relaunches it.
        if (!force && this.album == album) {
            return
        }

        // Cancelling first keeps a single load in flight, so a stale album cannot overwrite a
        // newer one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            val ts1 = SystemClock.elapsedRealtime()
            val items = ArrayList<Song>()
            items.addAll(SongRepository.getInstance().getSongsByAlbum(album))
            CrashLogger.INSTANCE.logVerbose("AlbumDetailViewModel", "updateItems: " + (SystemClock.elapsedRealtime() - ts1) + " ms")
            // notify to observers
            withContext(Dispatchers.Main) {
                this@AlbumDetailViewModel.album = album
                // If songs is still null, the result is dropped but the album is still recorded.
                songs?.value = items
            }
        }
    }

    @Subscribe
    fun onBusEvent(event: BusEvent) {
        if (event.type == EventType.SongsUpdated) {
            updateItems(album, true)
        }
    }
}

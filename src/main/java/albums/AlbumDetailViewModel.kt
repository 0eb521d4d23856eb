package albums

import android.os.SystemClock

import androidx.lifecycle.e0_2
import androidx.lifecycle.v_2
import androidx.lifecycle.viewModelScope

import app.bus.BusEvents.BusEvent
import app.bus.BusEvents.BusEvent.EventType
import app.bus.SongRepository
import app.music.model.Album
import app.music.model.Song
import app.telemetry.CrashTelemetry

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AlbumDetailViewModel : e0_2() {
    var album = Album.EMPTY
        private set

    var songs: v_2<List<Song>>? = null

    val listeners = k0.k_2(3)

    init {
        EventBus.getDefault().o(this)
    }

    override fun b() {
        EventBus.getDefault().q(this)
    }

    fun updateItems(album: Album, force: Boolean = false) {
        // Skip reloading when this album is already shown, unless force is set.
        if (!force && this.album == album) {
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            val ts1 = SystemClock.elapsedRealtime()
            val items = ArrayList<Song>()
            items.addAll(SongRepository.getInstance().getSongsByAlbum(album))
            CrashTelemetry.markStepTime(ALBUM_DETAIL_TAG, ts1)
            // notify to observers
            withContext(Dispatchers.Main) {
                // album is set only after the load finishes, so repeated calls during a load each
                // start another load.
                this@AlbumDetailViewModel.album = album
                songs!!.j(items)
            }
        }
    }

    @Subscribe
    fun onBusEvent(event: BusEvent) {
        if (event.type == EventType.SongsUpdated) {
            // force is required because album is unchanged and the equality check would otherwise
            // skip the reload.
            updateItems(album, true)
        }
    }
}

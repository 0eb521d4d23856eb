package albums

import android.os.SystemClock

import androidx.lifecycle.e0_2
import androidx.lifecycle.v_2
import androidx.lifecycle.viewModelScope

import app.bus.AlbumCache
import app.bus.BusEvents.BusEvent
import app.bus.BusEvents.BusEvent.EventType
import app.music.model.Album
import app.telemetry.CrashTelemetry

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AlbumsViewModel : e0_2() {
    var albums: v_2<List<Album>>? = null

    val listeners = k0.k_2(3)

    init {
        EventBus.getDefault().o(this)
    }

    override fun b() {
        EventBus.getDefault().q(this)
    }

    fun updateItems(freshData: Boolean = false) {
        // Every call reloads, because there is no equality check here.
        viewModelScope.launch(Dispatchers.IO) {
            val ts1 = SystemClock.elapsedRealtime()
            AlbumCache.getInstance()
            val items = ia.g_2.r(AlbumCache.getInstance().getAlbums(freshData))
            CrashTelemetry.markStepTime(ALBUMS_TAG, ts1)
            // notify to observers
            withContext(Dispatchers.Main) {
                // This throws if albums is still null when the load completes.
                albums!!.j(items)
            }
        }
    }

    @Subscribe
    fun onBusEvent(event: BusEvent) {
        if (event.type == EventType.SongsUpdated) {
            // true asks getAlbums for fresh data after songs change.
            updateItems(true)
        }
    }
}

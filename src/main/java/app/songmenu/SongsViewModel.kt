/*
 * Holds the songs page's LiveData and fills it on the IO dispatcher from SongRepository. It is
 * subscribed to the EventBus from construction until onCleared, so a SongsUpdated event reloads
 * the list. songs stays null until loadSongs first runs.
 */
package app.songmenu

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.AppEnvironment.BusEvent
import app.bus.SongRepository
import app.music.model.Song
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import util.ObjectPool

/**
 * The songs page's data: all songs of the library, loaded off the main thread and reloaded when
 * the library changes.
 */
class SongsViewModel : ViewModel() {
    @JvmField val adapterState = ObjectPool(3)
    @JvmField var songs: MutableLiveData<List<Song>>? = null

    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    fun loadSongs() {
        // Reuses an existing LiveData so observers already attached receive the reload; postValue
        // is needed because the value is set off the main thread.
        val target = songs ?: MutableLiveData<List<Song>>().also { songs = it }
        viewModelScope.launch(Dispatchers.IO) {
            target.postValue(SongRepository.getInstance().getAllSongs())
        }
    }

    @Subscribe
    fun onBusEvent(event: BusEvent) {
        if (event.type === BusEvent.EventType.SongsUpdated) loadSongs()
    }
}

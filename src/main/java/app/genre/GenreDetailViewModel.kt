/*
 * Groups a genre's songs into albums on the IO dispatcher and publishes the albums with the
 * genre's songs as one pair on the main thread. Nothing loads until an owner creates content. A
 * SongsUpdated bus event reloads the last published genre.
 */
package app.genre

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.AppEnvironment.BusEvent
import app.music.model.Album
import app.music.model.Genre
import app.music.model.Song
import app.music.model.groupByAlbum
import util.ObjectPool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GenreDetailViewModel : ViewModel() {

    @JvmField val pool: ObjectPool = ObjectPool(3)
    private var currentGenre: Genre
    var content: MutableLiveData<Pair<List<Album>, List<Song>>>? = null

    init {
        // Before any load has published, a SongsUpdated event reloads Genre.UNKNOWN.
        currentGenre = Genre.UNKNOWN
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    fun updateItems(genre: Genre) {
        if (content == null) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val startTime = SystemClock.elapsedRealtime()
            val albums: List<Album> = genre.songs.groupByAlbum()
            val endTime = SystemClock.elapsedRealtime()
            withContext(Dispatchers.Main) {
                // The genre is recorded only when results publish, so currentGenre always matches
                // what content shows.
                currentGenre = genre
                content!!.setValue(Pair(albums, genre.songs))
            }
        }
    }

    @Subscribe
    fun onBusEvent(event: BusEvent) {
        if (event.type === BusEvent.EventType.SongsUpdated) {
            updateItems(currentGenre)
        }
    }
}

/*
 * Holds one playlist's songs for a detail screen and reloads them from the repository cache off
 * the main thread. updateItems fetches tracks on the IO dispatcher and stores them on the
 * playlist. It then publishes them to songsLiveData and a listener on the main thread. The model
 * is registered with EventBus from construction until onCleared, so playlist and play-count
 * updates re-run updateItems for the stored playlist.
 */
package app.playlist

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.AppEnvironment.BusEvent
import app.bus.PlaylistRepository
import app.music.CrashLogger
import app.music.model.Playlist
import app.music.model.Song
import util.ObjectPool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.ui.list.MultiViewItem
import com.dravador.musicat.service.MusicService

class PlaylistDetailViewModel : ViewModel() {

    /**
     * SongsObserverAction creates this on its first run and sets playlist at the same time.
     */
    var songsLiveData: MutableLiveData<List<Song>>? = null
    /**
     * Starts as Playlist.UNKNOWN, so bus events that arrive before it is set reload that
     * placeholder.
     */
    var playlist = Playlist.UNKNOWN

    @JvmField
    val loadingListenerPool: ObjectPool = ObjectPool(3)

    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    fun removePlaylistItems(playlist: Playlist, songs: List<Song>) {
        viewModelScope.launch(Dispatchers.IO) {
            PlaylistRepository.getInstance().cache.removeTracks(playlist, songs)
        }
    }

    fun movePlaylistItem(playlist: Playlist, from: Int, to: Int) {
        viewModelScope.launch(Dispatchers.IO) { MovePlaylistItemContinuation(playlist, from, to, null).invokeSuspend(Unit) }
    }

    fun playItems(items: List<MultiViewItem>, service: MusicService?, position: Int) {
        viewModelScope.launch(Dispatchers.Default) { PlaySongContinuation(items, service, position, null).invokeSuspend(Unit) }
    }

    fun updateItems(playlist: Playlist, listener: (List<Song>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val startTime = SystemClock.elapsedRealtime()
            val items: List<Song> = PlaylistRepository.getInstance().cache.getTracks(playlist)
            // Keeps the loaded tracks on the playlist object itself, and the main-thread step then
            // reads them back from there.
            playlist.songs    = items
            CrashLogger.INSTANCE.logDebug("PlaylistDetailViewModel", "updateItems took ${SystemClock.elapsedRealtime() - startTime} ms")
            withContext(Dispatchers.Main) {
                // Skipped while songsLiveData is not created yet.
                songsLiveData?.value = playlist.songs
                listener(playlist.songs)
            }
        }
    }

    @Subscribe
    fun onBusEvent(event: BusEvent) {
         // Other event types are ignored. The empty listener means only songsLiveData observers
         // see the reload.
         when (event.type) {
             BusEvent.EventType.PlaylistsUpdated,
             BusEvent.EventType.PlayCountUpdated -> updateItems(playlist) {  }
             else -> { }
        }
    }





}

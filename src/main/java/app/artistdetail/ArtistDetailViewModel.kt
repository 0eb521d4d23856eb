/*
 * Holds the artist detail screen's albums and songs as one LiveData pair and keeps it current.
 * updateItems reads the artist's albums and songs on the IO dispatcher, then on the main thread
 * sets the pair and remembers the artist. An EventBus SongsUpdated event reruns updateItems for
 * that remembered artist. The model registers with the bus when it is built and unregisters in
 * onCleared.
 */
package app.artistdetail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.AppEnvironment.BusEvent
import app.music.model.Album
import app.music.model.AlbumArtist
import app.music.model.Song
import app.ui.list.MultiViewItem
import com.dravador.musicat.service.MusicService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import util.ObjectPool

/**
 * The artist detail screen's data: the artist's albums and songs, reloaded when the library changes.
 */
class ArtistDetailViewModel : ViewModel() {
    @JvmField val pool = ObjectPool(3)
    /**
     * Stays null until a caller sets it, and until then updateItems returns at once.
     */
    var content: MutableLiveData<Pair<List<Album>, List<Song>>>? = null
    /**
     * Starts as AlbumArtist.EMPTY, so a SongsUpdated event before any load reloads with that empty
     * artist.
     */
    private var currentArtist: AlbumArtist = AlbumArtist.EMPTY

    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    fun updateItems(artist: AlbumArtist) {
        // The target is captured before the launch, so a later change of content doesn't redirect
        // this result.
        val target = content ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val albums: List<Album> = artist.albums
            val songs: List<Song> = artist.songs
            withContext(Dispatchers.Main) {
                currentArtist = artist
                target.value = Pair(albums, songs)
            }
        }
    }

    fun onSongPlayRequested(service: MusicService?, item: MultiViewItem, items: List<MultiViewItem>) {
        // PlaySongCoroutine's suspend body runs directly inside a coroutine on the Default
        // dispatcher, off the main thread.
        viewModelScope.launch(Dispatchers.Default) { PlaySongCoroutine(items, item, service, null).invokeSuspend(Unit) }
    }

    @Subscribe
    fun onBusEvent(event: BusEvent) {
        if (event.type === BusEvent.EventType.SongsUpdated) updateItems(currentArtist)
    }
}

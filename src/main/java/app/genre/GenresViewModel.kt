/*
 * Holds the genre list for a LiveData observer. Each load queries the media store off the main
 * thread and publishes the genres sorted by name, and a SongsUpdated bus event starts a new load.
 */
package app.genre

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.AppEnvironment.BusEvent
import app.bus.GenreLoader
import app.music.model.Genre
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import resolver.MediaResolver
import util.ObjectPool

/**
 * The genres page's data: the genres of the media store that still hold songs, reloaded when the
 * library changes.
 */
class GenresViewModel : ViewModel() {
    @JvmField val listState = ObjectPool(3)
    @JvmField var genres: MutableLiveData<List<Genre>>? = null

    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    fun loadGenres(@Suppress("UNUSED_PARAMETER") force: Boolean) {
        // Nothing loads while genres is null, so the LiveData must be assigned before the first
        // call.
        val target = genres ?: return
        viewModelScope.launch(Dispatchers.IO) {
            @Suppress("UNCHECKED_CAST")
            val list = MediaResolver.INSTANCE.queryAll(Genre.createQuery(), GenreLoader.INSTANCE as Function1<android.database.Cursor, Genre>)
            // postValue hands the list to the main thread from the IO coroutine, and sortedBy is
            // stable, so genres with equal names keep their query order.
            target.postValue(list.sortedBy { it.name })
        }
    }

    @Subscribe
    fun onBusEvent(event: BusEvent) {
        if (event.type === BusEvent.EventType.SongsUpdated) loadGenres(true)
    }
}

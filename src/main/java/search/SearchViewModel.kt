/*
 * Builds search results in sections for artists, albums and songs on a background dispatcher, then
 * publishes them on the main thread to both the LiveData and the caller's callback. The view model
 * registers itself with the app event dispatcher on creation and unregisters in onCleared. A
 * songs-updated event reruns the last query with refresh forced. Only one search runs at a time,
 * because each new search cancels the previous job.
 */
package search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import albums.TextItem
import app.music.DurationFormatter
import app.music.model.albumNameOrUnknown
import app.music.model.artistNameOrUnknown
import app.music.model.songNameOrUnknown
import app.music.model.toSongItems
import app.bus.AlbumArtistCache
import app.bus.AlbumCache
import app.bus.AppEnvironment
import app.bus.AppPreferences
import app.bus.SongRepository
import app.ui.list.MultiViewItem
import app.ui.list.TextItemFactory
import app.artistdetail.MediaListItem
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe

class SearchViewModel : ViewModel() {
    /**
     * Must be assigned before a repeated query with refresh false, since that path dereferences it
     * with !!.
     */
    var items: MutableLiveData<List<MultiViewItem>>? = null
    /**
     * Set only when a search finishes. It starts empty, so an empty query without refresh returns
     * the cached value at once.
     */
    var lastQuery: String = ""
    private var searchJob: Job? = null

    init {
        AppEnvironment.instance!!.dispatcher.register(this)
    }

    override fun onCleared() {
        AppEnvironment.instance!!.dispatcher.unregister(this)
    }

    fun updateItems(
        query: String,
        refresh: Boolean,
        callback: (List<MultiViewItem>) -> Unit
    ) {

        // Reuses the last published list when the query is unchanged and no refresh is asked for.
        if (!refresh && query == lastQuery) {
            callback(items!!.value ?: emptyList())
            return
        }
        // Cancels any running search. The withContext below checks for cancellation, so an older
        // job cannot publish after a newer one has started.
        searchJob?.cancel()
        searchJob = viewModelScope.launch(Dispatchers.Default) {
            // This local list shadows the property, which is why the property is reached through
            // this@SearchViewModel below.
            val items = mutableListOf<MultiViewItem>()
            if (AppPreferences.getInstance().getSearchArtists()) {
                val artists = AlbumArtistCache.getInstance().getAlbumArtists(false).filter {
                    // Matching ignores case and uses substrings; an empty query matches every
                    // artist.
                    it.name.contains(
                        query, true
                    )
                }
                    .map { MediaListItem(it, 12, query) }
                if (artists.isNotEmpty()) {
                    // A header is added only for a non-empty section, so sections with no hits are
                    // left out.
                    items.add(TextItem(DurationFormatter.formatArtistCount(artists.size)))
                    items.addAll(artists)

                }
            }

            if (AppPreferences.getInstance().getSearchAlbums()) {
                val albums = AlbumCache.getInstance().getAlbums(false).filter {
                    // An album matches on its own name or on its album artist's name.
                    it.name.contains(query, true) ||
                            it.albumArtistName.contains(query, true)
                }
                    .map { MultiViewItem(it, 12, query) }
                if (albums.isNotEmpty()) {
                    items.add(TextItemFactory.albumsHeader(albums.size))
                    items.addAll(albums)
                }
            }
            if (AppPreferences.getInstance().getSearchSongs()) {
                val songs =
                    SongRepository.getInstance().getAllSongs().filter {
                        // Songs match on song, artist or album name, with unknown names replaced
                        // by the fallback values.
                        it.songNameOrUnknown().contains(query, true) ||
                                it.artistNameOrUnknown().contains(query, true) ||
                                it.albumNameOrUnknown().contains(query, true)
                    }
                        .toSongItems(highlight = query)
                if (songs.isNotEmpty()) {
                    items.add(TextItem(DurationFormatter.formatSongCount(songs.size)))
                    items.addAll(songs)
                }
            }

            withContext(Dispatchers.Main) {
                // Runs on the main thread, so lastQuery and the LiveData change only when a search
                // completes.
                lastQuery = query
                // Skips the LiveData when it is null, but the callback still receives the list.
                this@SearchViewModel.items?.value = items
                callback(items)
            }
        }
    }

    @Subscribe
    fun onBusEvent(busEvent: AppEnvironment.BusEvent) {
        if (busEvent.type == AppEnvironment.BusEvent.EventType.SongsUpdated) {
            // Forces a rebuild with the current query; the empty callback is enough because the
            // results reach observers through the LiveData.
            updateItems(lastQuery, true) {}
        }
    }
}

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
import common.AppContextHolder
import common.CollectionUtils
import common.albumArtistDisplayName
import common.albumDisplayName
import common.artistDisplayName
import common.toAlbumItems
import common.toArtistItems
import cb.CoroutineDispatchers
import dispatch.MainDispatcherHolder
import eventbus.Subscribe
import viewmodel.ViewModelScopes

/**
 * Builds grouped search results for artists, albums and songs, and reruns the last query when
 * songs change.
 */
class SearchViewModel : ViewModel() {
    var results: MutableLiveData<List<MultiViewItem>>? = null
    var lastQuery: String = ""

    /**
     * Registered with the bus for its whole life; onCleared unregisters so the bus stops
     * delivering to a cleared model.
     */
    init {
        AppContextHolder.getEventBus().register(this)
    }

    override fun onCleared() {
        AppContextHolder.getEventBus().unregister(this)
    }

    fun updateItems(
        query: String,
        refresh: Boolean,
        callback: (List<MultiViewItem>) -> Unit
    ) {

        // The same query without refresh reuses the stored value; results must be assigned before
        // this is called, or the !! throws.
        if (!refresh && query == lastQuery) {
            callback(results!!.value ?: emptyList())
            return
        }
        // Filtering runs on the Default dispatcher, off the main thread.
        CollectionUtils.launch(
            ViewModelScopes.getViewModelScope(this),
            CoroutineDispatchers.Default,
        ) {
            val items = mutableListOf<MultiViewItem>()
            if (AppPreferences.getInstance().searchArtists) {
                val artists = AlbumArtistCache.getInstance().getAlbumArtists(false).filter {
                    // Matching is a case-insensitive substring test.
                    it.artistDisplayName().contains(
                        query, true
                    )
                }
                    .toArtistItems(highlight = query)
                // A count header precedes each non-empty group; an empty group adds nothing.
                if (artists.isNotEmpty()) {
                    items.add(TextItem(DurationFormatter.formatArtistCount(artists.size)))
                    items.addAll(artists)

                }
            }

            if (AppPreferences.getInstance().searchAlbums) {
                val albums = AlbumCache.getInstance().getAlbums(false).filter {
                    it.albumDisplayName().contains(query, true) ||
                            it.albumArtistDisplayName().contains(query, true)
                }
                    .toAlbumItems(highlight = query)
                if (albums.isNotEmpty()) {
                    items.add(TextItemFactory.fromResourceId(albums.size))
                    items.addAll(albums)
                }
            }
            // Songs match on title, artist or album name.
            if (AppPreferences.getInstance().searchSongs) {
                val songs =
                    SongRepository.getInstance().getAllSongs().filter {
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

            // lastQuery, results and the callback change on the main thread, and only after the
            // whole search finishes.
            CollectionUtils.withContext(MainDispatcherHolder.Main) {
                lastQuery = query
                results!!.j(items)
                callback(items)
            }
        }
    }

    @Subscribe
    fun onBusEvent(busEvent: AppEnvironment.BusEvent) {
        if (busEvent.type == AppEnvironment.BusEvent.EventType.SongsUpdated) {
            // refresh is true so the unchanged query is not answered from the stored results.
            updateItems(lastQuery, true) {}
        }
    }
}

package app.playlist

import app.bus.PlaylistRepository
import app.music.model.Playlist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Loads the playlists of the playlists page, then runs onDone. */
class LoadPlaylistsContinuation(
    private val viewModel: PlaylistsViewModel,
    private val onDone: (() -> Unit)?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = updateItemsJob(viewModel) { onDone?.invoke() }
}

internal suspend fun updateItemsJob(viewModel: PlaylistsViewModel, onDone: () -> Unit) {
    val songsRepo = PlaylistRepository.getInstance()
    // Playlists from getAllPlaylists(true); built-in ones with no songs are dropped, others stay
    // even when empty.
    val favorites = songsRepo.cache.getAllPlaylists(true)
    // drop built-in playlists that have no songs
    val filtered: MutableList<Playlist> = java.util.ArrayList()
    for (pl in favorites) {
        if (!(pl.isBuiltIn && pl.songs.isEmpty())) filtered.add(pl)
    }
    withContext(Dispatchers.Main) {
        // Skipped while playlists does not exist yet (ObservePlaylistsAction creates it); onDone
        // runs after the value is set.
        viewModel.playlists?.value = filtered
        onDone()
    }
}

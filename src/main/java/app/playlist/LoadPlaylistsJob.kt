/*
 * Turns a loaded list of playlists into list rows and hands them to the playlists page's adapter
 * on the main thread. LoadPlaylistsJob only forwards to loadPlaylistsJob. Once the adapter has
 * applied the rows, the saved refresh state is restored, and an empty message is shown if there
 * were no playlists.
 */
package app.playlist

import albums.PlaylistItem
import app.music.model.Playlist
import app.ui.list.MultiViewItem
import com.dravador.musicat.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Started by the playlists observer with the loaded playlists. */
class LoadPlaylistsJob(
    private val playlists: List<Playlist>,
    private val fragment: PlaylistsFragment,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadPlaylistsJob(playlists, fragment)
}

internal suspend fun loadPlaylistsJob(playlists: List<Playlist>, fragment: PlaylistsFragment) {
    val items = ArrayList<MultiViewItem>(playlists.size)
    for (p in playlists) items.add(PlaylistItem(p))
    withContext(Dispatchers.Main) {
        // The adapter is nullable; when it is null nothing is submitted and the completion
        // callback with its two steps never runs.
        fragment.controller.adapter?.submit(items) { _: Any? ->
            fragment.viewModel.refreshState.restore(fragment.controller.adapter)
            if (playlists.isEmpty()) fragment.controller.showEmptyMessage(R.string.empty_playlist)
        }
    }
}

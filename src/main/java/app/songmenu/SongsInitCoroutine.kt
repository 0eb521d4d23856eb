/*
 * Runs as a coroutine body with an already loaded song list. It submits the songs as rows to the
 * fragment's adapter, then, inside the lambda given to submit, restores the saved scroll state,
 * updates the count bar and shows the empty message for an empty list. With no adapter it returns
 * at once.
 */
package app.songmenu

import app.music.model.Song
import app.music.model.toSongItems
import app.ui.list.MultiViewItem
import com.dravador.musicat.R
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Shows the loaded songs: rows, the song-count bar, the kept scroll position, or the empty message.
 */
class SongsInitCoroutine(
    private val songs: List<Song>,
    private val fragment: SongsFragment,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val controller = fragment.controller
        val adapter = controller.adapter ?: return
        @Suppress("UNCHECKED_CAST")
        adapter.submit(songs.toSongItems() as List<MultiViewItem>) { _: Any? ->
            fragment.viewModel6?.adapterState?.restore(fragment.controller.adapter)
            fragment.controller.updateListBar(SongsHeaderBinder(songs, fragment))
            if (songs.isEmpty()) fragment.controller.showEmptyMessage(R.string.empty_songs)
        }
    }
}

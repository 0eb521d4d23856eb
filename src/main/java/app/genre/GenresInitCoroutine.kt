/*
 * Turns a loaded genre list into list items and submits them to the fragment's adapter on the main
 * thread. After submission completes, it restores the saved scroll state, updates the list bar
 * with a count binder, and shows an empty message when there are no genres.
 */
package app.genre

import app.music.model.Genre
import com.dravador.musicat.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Started by the genres observer with the loaded genres. */
class GenresInitCoroutine(
    private val genres: List<Genre>,
    private val fragment: GenresFragment,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope and completion are not used, and all the work happens in genresInit.
     */
    override suspend fun invoke(scope: CoroutineScope) = genresInit(genres, fragment)
}

internal suspend fun genresInit(genres: List<Genre>, fragment: GenresFragment) {
    val items: ArrayList<GenreListItem> = ArrayList(genres.size)
    val iterator = genres.iterator()
    while (iterator.hasNext()) {
        val genre = iterator.next()
        items.add(GenreListItem(genre, 12, ""))
    }
    withContext(Dispatchers.Main) {
        val adapter = fragment.controller.adapter
        // If the adapter is null, nothing is submitted and the callback never runs.
        adapter?.submit(items) { _: Any? ->
            fragment.vm.listState.restore(fragment.controller.adapter)
            fragment.controller.updateListBar(GenreCountBinder(genres, fragment))
            if (genres.isEmpty()) {
                fragment.controller.showEmptyMessage(R.string.empty_genres)
            }
        }
    }
}

package app.genre

import app.music.model.Genre
import com.dravador.musicat.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds the items on the caller's dispatcher, then touches the adapter only on Main.
 */
internal suspend fun genresInit(genres: List<Genre>, fragment: GenresFragment) {
    val items: ArrayList<GenreListItem> = ArrayList(genres.size)
    val iterator = genres.iterator()
    while (iterator.hasNext()) {
        val genre = iterator.next()
        items.add(GenreListItem(genre, 12, ""))
    }
    withContext(Dispatchers.Main) {
        val adapter = fragment.getController().adapter
        // Nothing is attached, no handler is set and no empty message is shown when the adapter is
        // null.
        adapter?.setItems(items) {
            fragment.vm.items.attach(fragment.getController().adapter)
            fragment.getController().setItemHandler(GenreItemHandler(genres, fragment))
            if (genres.isEmpty()) {
                fragment.getController().showMessage(R.string.empty_genres)
            }
        }
    }
}

/*
 * Wires a GenreDetailFragment to its GenreDetailViewModel. It creates the content LiveData and
 * starts loading the fragment's genre only when content is still null, so a recreated view reuses
 * data already loaded. It then observes content for the view's lifetime and hands each album/song
 * pair to a Dispatcher.
 */
package app.genre

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import app.imageloader.Dispatcher
import app.music.model.Album
import app.music.model.Genre
import app.music.model.Song
import com.dravador.musicat.ui.library.genres.GenreDetailFragment
import kotlin.jvm.internal.Lambda

internal class GenreDetailInitAction(private val fragment: GenreDetailFragment) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        fragment.viewModel = ViewModelProvider(fragment).get(GenreDetailViewModel::class.java)
        val vm: GenreDetailViewModel = fragment.viewModel
        val genre: Genre = fragment.genre
        if (vm.content == null) {
            // Content must be assigned before updateItems runs, because updateItems does nothing
            // while content is null.
            vm.content = MutableLiveData()
            vm.updateItems(genre)
        }
        val content = vm.content as LiveData<Pair<List<Album>, List<Song>>>
        content.observe(fragment.viewLifecycleOwner, Dispatcher(fragment))
    }
}

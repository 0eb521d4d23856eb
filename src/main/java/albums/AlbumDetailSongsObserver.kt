/*
 * Lazily creates the view model's song LiveData on the first run and starts a load for the
 * fragment's album, then observes that LiveData for the fragment's view lifecycle.
 */
package albums

import androidx.lifecycle.MutableLiveData

import app.imageloader.Dispatcher

import com.dravador.musicat.ui.library.albums.AlbumDetailFragment

class AlbumDetailSongsObserver(
    private val fragment: AlbumDetailFragment
) : Function0<Unit> {
    override fun invoke() {
        val vm = fragment.vm
        val album = fragment.album

        if (vm.songs == null) {
            vm.songs = MutableLiveData()
            vm.updateItems(album)
        }
        vm.songs!!.observe(fragment.viewLifecycleOwner, Dispatcher(fragment))
    }
}

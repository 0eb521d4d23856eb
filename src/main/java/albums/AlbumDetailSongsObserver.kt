package albums

import androidx.lifecycle.v_2

import app.imageloader.Dispatcher

import com.dravador.musicat.ui.library.albums.AlbumDetailFragment

class AlbumDetailSongsObserver(
    private val fragment: AlbumDetailFragment
) : Function0<Unit> {
    override fun invoke() {
        val vm = fragment.vm
        val album = fragment.album

        // Create songs before loading, because the load delivers its result through songs!! and
        // would throw while songs is null.
        if (vm.songs == null) {
            vm.songs = v_2()
            vm.updateItems(album)
        }
        vm.songs!!.e(fragment.V(), Dispatcher(fragment))
    }
}

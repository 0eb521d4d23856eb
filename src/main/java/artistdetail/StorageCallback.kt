package artistdetail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import app.artistdetail.ArtistDetailViewModel
import app.imageloader.Dispatcher
import com.dravador.musicat.ui.library.artists.ArtistDetailFragment

/**
 * Runs once reading storage is allowed: loads the artist's albums and songs and shows them.
 */
class StorageCallback(private val fragment: ArtistDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.vm = ViewModelProvider(fragment).get(ArtistDetailViewModel::class.java)
        val vm = fragment.vm
        if (vm.content == null) {
            vm.content = MutableLiveData()
            vm.updateItems(fragment.albumArtist)
        }
        vm.content!!.observe(fragment.viewLifecycleOwner, Dispatcher(fragment))
    }
}

/*
 * Connects the playlists page to its view model's playlist LiveData, creating that LiveData and
 * starting a load on first use, then observing it for the fragment's view lifetime.
 */
package app.playlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.imageloader.Dispatcher
import app.music.model.Playlist

internal class ObservePlaylistsAction(private val fragment: PlaylistsFragment) : () -> Unit {

    override fun invoke() {
        val vm = fragment.viewModel
        if (vm.playlists == null) { vm.playlists = MutableLiveData(); vm.loadPlaylists() }
        (vm.playlists as LiveData<List<Playlist>>).observe(fragment.viewLifecycleOwner, Dispatcher(fragment))
    }
}

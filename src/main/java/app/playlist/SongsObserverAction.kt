/*
 * Binds a playlist detail fragment to its view model. On the first run it creates songsLiveData,
 * stores the playlist and starts a load. On each run it observes the data for the fragment's view
 * lifecycle.
 */
package app.playlist

import androidx.lifecycle.MutableLiveData
import app.events.TaskCallback
import com.dravador.musicat.ui.library.playlists.PlaylistDetailFragment

internal class SongsObserverAction(private val fragment: PlaylistDetailFragment) : () -> Unit {

    override fun invoke() {
        val viewModel = fragment.vm
        val playlist = fragment.playlist

        if (viewModel.songsLiveData == null) {
            viewModel.songsLiveData = MutableLiveData()
            viewModel.playlist = playlist
            viewModel.updateItems(playlist) { NoOpListConsumer.INSTANCE.invoke(it) }
        }

        viewModel.songsLiveData!!.observe(fragment.viewLifecycleOwner, TaskCallback(fragment))
    }
}

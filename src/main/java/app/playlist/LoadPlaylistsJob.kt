package app.playlist

import albums.PlaylistItem
import app.music.model.Playlist
import app.ui.list.MultiViewItem
import com.dravador.musicat.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadPlaylistsJob(playlists: List<Playlist>, fragment: PlaylistsFragment) {
    // Items are built on the caller's dispatcher; only the adapter update runs on Main.
    val items = ArrayList<MultiViewItem>(playlists.size)
    for (p in playlists) items.add(PlaylistItem(p))
    withContext(Dispatchers.Main) {
        fragment.getController().getAdapter()?.setItems(items) {
            fragment.vm.getRefreshState().bindAdapter(fragment.getController().getAdapter())
            // Runs once setItems completes, so the empty message follows the adapter change.
            if (playlists.isEmpty()) fragment.getController().showMessage(R.string.empty_playlist)
        }
    }
}

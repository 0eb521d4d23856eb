/*
 * Dialog button handler that renames a user playlist in the repository cache. It hides the
 * keyboard and acts only when the title is not empty, the cache is loaded, and the playlist is
 * neither built-in nor favorites. It then renames the cached playlist with the same id, marks it
 * modified, saves the cache and shows a toast on the main looper. Last, it notifies
 * MediaStoreObserver.
 */
package app.playlist

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import app.bus.MediaStoreObserver
import app.bus.PlaylistRepository
import app.music.CrashLogger
import app.music.ToastPoster
import app.music.model.Playlist
import com.dravador.musicat.R
import app.bus.AppEnvironment

class RenamePlaylistClickListener(private val etPlaylistTitle: EditText, private val playlist: Playlist) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        var changed = false
        val imm =
            AppEnvironment.instance!!.getContext().
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etPlaylistTitle.windowToken, 0)
        val title = etPlaylistTitle.text.toString()
        if (title.isNotEmpty()) {
            val cache = PlaylistRepository.getInstance().cache
            if (cache.loaded) {
                if (!playlist.isBuiltIn && !playlist.isFavorites) {
                    if (title.isNotEmpty()) {
                        // The copy held in the cache is matched by id and edited, not the playlist
                        // passed in; if no id matches, nothing is changed or saved.
                        val current: Playlist? = cache.playlists.firstOrNull { pl -> pl.id == playlist.id }
                        if (current != null) {
                            current.name = title
                            current.modified = true
                            changed = true
                        }
                        if (changed) {
                            cache.savePlaylists(true)
                            val renamePlaylistMessage = AppEnvironment.instance!!.getContext().getString(R.string.playlist_renamed_message)
                            if (!renamePlaylistMessage.isNullOrEmpty()) ToastPoster.postToast(renamePlaylistMessage, Toast.LENGTH_LONG, Gravity.CENTER, Handler(Looper.getMainLooper()))
                        }
                    }
                } else {
                    CrashLogger.INSTANCE.logDebug("c", "Playlist cannot be renamed")
                }
            }
            // The notification follows the save and is sent only when a rename took place.
            if (changed) MediaStoreObserver.notifyPlaylistsChanged()
        }
    }

}

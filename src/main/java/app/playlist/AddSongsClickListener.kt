/*
 * Dialog button handler that hides the keyboard and saves the typed title as a playlist.
 * getOrCreatePlaylist finds or makes the playlist, and addTracks then adds the given songs when
 * there are any.
 */
package app.playlist

import android.content.Context
import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.bus.PlaylistRepository
import app.music.model.Song
import app.bus.AppEnvironment

class AddSongsClickListener(private val etPlaylistTitle: EditText, private val songs: List<Song> ) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        val imm =
            AppEnvironment.instance!!.getContext().
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etPlaylistTitle.windowToken, 0)
        val title = etPlaylistTitle.text.toString()
        // An empty title does nothing beyond hiding the keyboard.
        if (title.isNotEmpty()) {
            if (songs.isEmpty()) {
                PlaylistRepository.getInstance().getOrCreatePlaylist(title)
            } else {
                PlaylistRepository.getInstance().addTracks(PlaylistRepository.getInstance().getOrCreatePlaylist(title), songs)
            }
        }
    }

}

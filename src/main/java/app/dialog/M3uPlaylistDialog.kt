/*
 * Shows a non-cancelable, indeterminate progress dialog while a playlist is turned into share text
 * off the main thread. newInstance stores the playlist in the arguments under "playlist", where
 * sharePlaylist reads it back before calling buildShareText. The dialog owns an IO coroutine scope
 * that is cancelled when the fragment is destroyed.
 */
package app.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.bus.AppEnvironment
import com.dravador.musicat.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import app.music.model.Playlist

class M3uPlaylistDialog : DialogFragment() {
/**
 * Cancelled in onDestroy, so work launched on this scope stops with the fragment.
 */
val scope = CoroutineScope(Dispatchers.IO)

// Returns an empty string when the playlist cannot be exported.
internal suspend fun buildShareText(playlist: Playlist): String =
    withContext(Dispatchers.Default) {
        try {
            // Any exception here, including a failed cast of the result to String, becomes "",
            // which sharePlaylist treats as failure.
            M3uBodyBuilder(playlist, null).invoke(this, null) as String
        } catch (e: Exception) {
            ""
        }
    }

override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return ProgressDialog(context).apply {
        isIndeterminate = true
        setMessage(AppEnvironment.instance!!.getString2(R.string.saving_playlist))
        // Blocks back-press and outside-touch dismissal while the work runs.
        setCancelable(false)
    }
}

override fun onAttach(context: Context) {
    super.onAttach(context)
}

override fun onDestroy() {
    scope.cancel()
    super.onDestroy()
}

companion object {
    fun newInstance(playlist: Playlist) = M3uPlaylistDialog().apply { arguments = Bundle().apply { putSerializable("playlist", playlist) } }
}
}

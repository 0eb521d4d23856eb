/*
 * Shares a playlist's text from an M3uPlaylistDialog. It reads the Playlist that newInstance
 * stored in the arguments, builds the text with buildShareText and passes it to ShareHelper
 * together with the playlist name. Empty text or a false result from shareText posts a
 * share_failed toast on the main looper. Any throwable posts a toast carrying its message instead.
 */
package app.dialog

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast
import app.bus.AppEnvironment
import com.dravador.musicat.R
import app.music.model.Playlist
import app.music.ShareHelper
import app.music.ToastPoster
import kotlinx.coroutines.CoroutineScope

/** The share as a coroutine block, as callers launch it. */
class SharePlaylistTask(private val dialog: M3uPlaylistDialog) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = dialog.sharePlaylist()
}

internal suspend fun M3uPlaylistDialog.sharePlaylist() {
    try {
        // requireArguments and the cast both throw when the playlist is missing; the catch below
        // turns that into a toast.
        val playlist = requireArguments().getSerializable("playlist") as Playlist
        val content = buildShareText(playlist)

        // An empty string is how buildShareText signals failure.
        if (content.isEmpty()) {
            val msg = AppEnvironment.instance!!.getString2(R.string.share_failed)
            if (!TextUtils.isEmpty(msg)) {
                Handler(Looper.getMainLooper()).post(
                    ToastOrScrollRunnable(msg, Toast.LENGTH_LONG, Gravity.CENTER)
                )
            }
            return
        }

        val shared = ShareHelper.INSTANCE.shareText(playlist.name, content, "")

        if (!shared) {
            val msg = AppEnvironment.instance!!.getString2(R.string.share_failed)
            if (!TextUtils.isEmpty(msg)) {
                Handler(Looper.getMainLooper()).post(
                    ToastOrScrollRunnable(msg, Toast.LENGTH_LONG, Gravity.CENTER)
                )
            }
        }

    } catch (t: Throwable) {
        // The fixed prefix means this message is never empty, so the check below always passes.
        val msg = "show: Failed to share playlist: ${t.localizedMessage}"
        if (!TextUtils.isEmpty(msg)) {
            ToastPoster.postToast(
                msg,
                Toast.LENGTH_LONG,
                Gravity.CENTER,
                Handler(Looper.getMainLooper())
            )
        }
    }
}

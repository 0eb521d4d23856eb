/*
 * Toggles whether the service's current song is in the favorites playlist, then shows a centered
 * long toast about it. The cache work runs on the IO dispatcher and sets the added flag. The
 * service posts its state next, and then the flag picks which message string is formatted.
 */
package app.music.session

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast
import app.bus.PlaylistRepository
import app.music.ToastPoster
import app.music.model.SongHelpersKt
import com.dravador.musicat.R
import com.dravador.musicat.service.MusicService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FavoriteToggleTask(private val service: MusicService) {

    suspend fun run() {
        var added = false
        val song = service.currentSong

        withContext(Dispatchers.IO) {
            val cache = PlaylistRepository.Companion.getInstance().cache
            // When the cache is not loaded nothing changes and added stays false, so the
            // removed-from-favourites message is still shown.
            if (cache.loaded) {
                added = if (cache.isFavorite(song)) {
                    cache.removeTracks(cache.favorites, listOf(song))
                    false
                } else {
                    // Counts as added only when addTracks returns more than zero; a zero result
                    // shows the removal message.
                    cache.addTracks(cache.favorites, listOf(song), false) > 0
                }
            }
        }

        service.postStateUpdate()

        val message = if (added) {
            service.getString(R.string.song_to_favourites, SongHelpersKt.songNameOrUnknown(song))
        } else {
            service.getString(R.string.song_removed_from_favourites, SongHelpersKt.songNameOrUnknown(song))
        }
        if (!TextUtils.isEmpty(message)) {
            ToastPoster.postToast(message, Toast.LENGTH_LONG, Gravity.CENTER,
                Handler(Looper.getMainLooper()))
        }
    }
}

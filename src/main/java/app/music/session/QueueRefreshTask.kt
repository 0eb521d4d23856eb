/*
 * Restores the queue on the IO dispatcher, then asks the service to open the track, passing
 * forceReload, only when the restored current song differs from the given one.
 */
package app.music.session

import app.music.model.Song
import com.dravador.musicat.service.MusicService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QueueRefreshTask(
    private val song: Song,
    private val service: MusicService,
    private val forceReload: Boolean
) {

    suspend fun run() {
        withContext(Dispatchers.IO) { service.queue.restoreState() }
        if (song != service.queue.currentSong) {
            service.requestOpen(forceReload)
        }
    }
}

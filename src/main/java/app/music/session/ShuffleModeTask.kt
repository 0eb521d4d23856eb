/*
 * Sets the queue's shuffle mode and flag on the IO dispatcher, then calls prepareOrPlay once that
 * is done.
 */
package app.music.session

import com.dravador.musicat.service.MusicService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShuffleModeTask(
    private val service: MusicService,
    private val mode: Int,
    private val shuffle: Boolean
) {

    suspend fun run() {
        withContext(Dispatchers.IO) { service.queue.setShuffleMode(mode, shuffle) }
        service.prepareOrPlay()
    }
}

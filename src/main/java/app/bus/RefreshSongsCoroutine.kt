/*
 * Reloads the song list in a background coroutine, then posts SongsUpdated through the
 * AppEnvironment bus from the main dispatcher.
 */
package app.bus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun SongRepository.refreshSongs() {
    GlobalScope.launch {
        needsReload = true
        getAllSongs()
        withContext(Dispatchers.Main) {
            // The instance getter creates the singleton on first access, so the !! only satisfies
            // the nullable type.
            AppEnvironment.instance!!.post2(AppEnvironment.BusEvent.EventType.SongsUpdated, null)
        }
    }
}

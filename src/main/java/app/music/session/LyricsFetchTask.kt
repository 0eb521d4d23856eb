/*
 * Loads one song's lyrics through the repository callback, then passes the ASS, LRC and plain-text
 * values to onResult on the main dispatcher.
 */
package app.music.session

import app.bus.LyricsRepository
import app.music.model.Song
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LyricsFetchTask(
    private val song: Song,
    private val onResult: (assContent: String, lrcContent: String, txtContent: String) -> Unit
) {

    suspend fun run() {
        // Each value starts empty, so any format the callback has not set before loadLyrics
        // returns is passed on as an empty string.
        var ass = ""
        var lrc = ""
        var txt = ""
        LyricsRepository.getInstance().loadLyrics(song) { newAss, newLrc, newTxt ->
            ass = newAss; lrc = newLrc; txt = newTxt
        }
        withContext(Dispatchers.Main) { onResult(ass, lrc, txt) }
    }
}

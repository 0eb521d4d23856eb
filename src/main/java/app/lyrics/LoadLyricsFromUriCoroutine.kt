/*
 * Reads lyrics text from a content uri into the shared reference, then on the main thread detaches
 * the view model from any song and publishes the text. Any read failure, including a null uri,
 * leaves an empty string.
 */
package app.lyrics

import android.net.Uri
import android.os.SystemClock
import app.bus.AppEnvironment
import app.lyrics2.LyricFormatDetector
import app.music.CrashLogger
import app.music.FileTextUtils
import app.music.model.Song
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Load lyrics from a content uri.
 */
internal suspend fun loadLyricsFromUriCoroutine(
    viewModel: LyricsEditorViewModel,
    uri: Uri?,
    songLyrics: Ref.ObjectRef<String>
) {

    val startTime = SystemClock.elapsedRealtime()

    songLyrics.element = try {
        val resolver = AppEnvironment.instance!!.getContentResolver2()
        resolver.openInputStream(uri!!).use { inputStream ->
            FileTextUtils.readStreamText(inputStream)
        }
    } catch (error: Throwable) {
        CrashLogger.INSTANCE.logError("tag", "getLyricsFromUri: ", error)
        ""
    }

    LyricFormatDetector.detectFormat(songLyrics.element)

    // log performance
    CrashLogger.INSTANCE.logDebug(LyricsTags.TAG, "/loadLyricsFromUri ${SystemClock.elapsedRealtime() - startTime}")

    withContext(Dispatchers.Main) {
        // Song.UNKNOWN marks the text as tied to no song, so a later loadLyrics for a real song is
        // not skipped as already loaded.
        viewModel.currentSong = Song.UNKNOWN
        viewModel.lyricsLiveData.setValue("")
        viewModel.lyricsLiveData.setValue(songLyrics.element)
    }
}

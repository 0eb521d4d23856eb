/*
 * Writes edited lyrics to a cache file for the view model's current song, then reports success on
 * the main thread; text whose detected format is NONE, or any thrown error, yields false.
 */
package app.lyrics

import app.bus.LyricsCache
import app.lyrics2.LyricFormat
import app.lyrics2.LyricFormatDetector
import app.music.CrashLogger
import app.music.FileTextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Save lyrics for the current song to the local cache.
 */
internal suspend fun applyLyricsCoroutine(
    viewModel: LyricsEditorViewModel,
    editText: String,
    callback: (Boolean) -> Unit
) {

    val song = viewModel.currentSong

    val isSaved = try {
        val lyricFormat = LyricFormatDetector.detectFormat(editText)
        if (lyricFormat != LyricFormat.NONE) {

            val hashString = LyricsCache.computeFileHash(song.path)
            val destinationFile = LyricsCache.buildCachePath(song.path, hashString, lyricFormat)
            // Any old file at the target path is removed before the new text is written.
            LyricsCache.deleteCacheFile(destinationFile)

            FileTextUtils.writeTextFile(destinationFile, editText, true)

        } else {
            false
        }
    } catch (error: Throwable) {
        CrashLogger.INSTANCE.logError("tag", "putLyricsIntoCacheDir: ", error)
        false
    }

    withContext(Dispatchers.Main) {
        // Live data is updated only on success, so observers see the saved text.
        if (isSaved) {
            // fire change
            viewModel.lyricsLiveData.value = editText
        }

        callback(isSaved)
    }
}

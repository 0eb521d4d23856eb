/*
 * Deletes a batch of songs' files on devices below API 30 and cleans up what belongs to them.
 * DeleteSongsCoroutine is a suspend lambda that passes its constructor values to
 * deleteSongsUnderApi30. That function handles the songs in order. For each file it manages to
 * delete, it also deletes the song's settings file and cached lyrics, then removes those songs
 * from LyricsRepository. Last, on the main thread, it reports the deleted songs to the callback,
 * offers a media scan and shows a toast.
 */
package app.songmenu

import android.app.Activity
import android.os.Build
import android.widget.Toast
import app.bus.LyricsCache
import app.bus.LyricsRepository
import app.bus.PlaybackSettings
import app.bus.AppEnvironment
import app.lyrics2.LyricFormat
import app.music.CrashLogger
import app.music.ErrorReporter2
import app.music.model.Song
import app.music.model.SongHelpersKt
import app.scan.dialog.MediaScanner
import com.dravador.musicat.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import resolver.MediaResolver
import kotlin.coroutines.Continuation

/** Started by the delete confirmation with the songs to delete. */
class DeleteSongsCoroutine(
    private val songs: List<Song>,
    private val onDeleted: (List<Song>) -> Unit,
    private val activity: Activity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * All work, including the switch to the main thread, happens in deleteSongsUnderApi30; the
     * steps before that switch run on whatever dispatcher the caller launched this on.
     */
    override suspend fun invoke(scope: CoroutineScope) = deleteSongsUnderApi30(songs, onDeleted, activity)
}

/**
 * Below API 30, deletes the song files directly, removes their related files and
 * lyrics server entries, then reports the result on the main thread.
 */
internal suspend fun deleteSongsUnderApi30(
        songs: List<Song>, onDeleted: (List<Song>) -> Unit, activity: Activity) {
    // Collects only songs whose file deletion reported success, in input order; this list drives
    // the repository update, the callback, the scan and the toast count.
    val deletedSongs = ArrayList<Song>()
    for (song in songs) {
        var success = false
        // A song with a null path is never attempted and counts as a failure.
        if (song.path != null) {
            try {
                // On API 29 the song is deleted through the MediaStore using the song's content
                // URI; success is taken from the number of rows deleted.
                success = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaResolver.INSTANCE.delete(song.getContentUri(), null, null) > 0
                } else {
                    // File.delete returns false rather than throwing when the file is missing or
                    // can't be removed.
                    File(song.path).delete()
                }
                if (success) {
                    song.resetPlayCount()
                }
            } catch (t: Throwable) {
                // Any exception leaves success false, so the song is skipped by every cleanup step
                // below.
                ErrorReporter2.logThrowable(t, "Song.delete: ", CrashLogger.INSTANCE, SongHelpersKt.TAG)
            }
        }

        if (success) {
            // A null or empty path from confPathFor means there is no such file to remove.
            val confPath = PlaybackSettings.instance.confPathFor(song.path)
            if (confPath != null && confPath.isNotEmpty()) {
                try {
                    val f = File(confPath)
                    if (f.exists()) {
                        // The result of this delete is ignored, and errors are swallowed; the song
                        // still counts as deleted.
                        f.delete()
                    }
                } catch (t: Throwable) {
                }
            }

            val src = song.path

            // delete the song's cached lyric files
            synchronized(LyricsCache::class.java) {
                LyricsCache.deleteCachedLyrics(src, LyricFormat.ASS)
                LyricsCache.deleteCachedLyrics(src, LyricFormat.LRC)
                LyricsCache.deleteCachedLyrics(src, LyricFormat.TXT)
            }
        }

        if (success) {
            deletedSongs += song
        }
    }
    // Called even when nothing was deleted, with an empty list.
    LyricsRepository.getInstance().removeSongIds(deletedSongs)
    // update UI

    withContext(Dispatchers.Main) {
        // The callback runs even for an empty list, so callers learn about total failure too.
        onDeleted(deletedSongs)
        if (deletedSongs.isNotEmpty()) {
            val deletedSongPaths = ArrayList<String>()
            for (song in deletedSongs) {
                deletedSongPaths += song.path
            }
            MediaScanner.Companion.showScanDialog(activity, deletedSongPaths)
        }

        // For example, 3 deleted songs give the success text formatted with 3; 0 deleted give the
        // failure text instead.
        val text = if (deletedSongs.isNotEmpty()) {
            AppEnvironment.instance!!.getFormattedString(
                    R.string.delete_songs_success_toast,
                    deletedSongs.size
            )
        } else {
            AppEnvironment.instance!!
                    .getString2(R.string.delete_songs_failure_toast)
        }
        Toast.makeText(AppEnvironment.instance!!.getContext(), text, Toast.LENGTH_LONG).show()
    }
}

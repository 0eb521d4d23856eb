/*
 * Saves the tag editor's text fields to each selected song's audio file, then reports the outcome
 * on the main thread. saveTags copies every field into a Bundle. For each song, saveTrackTags
 * compares those values with the file's current tag and marks the ones that differ. It writes them
 * with jaudiotagger into a temporary copy in the app's files directory and streams that copy back
 * over the original through the content resolver. uiUpdate then either opens the media scan dialog
 * or shows an error toast, and closes the editor. SaveTagsTask wraps saveTags as a suspend block
 * that callers launch.
 */
package app.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.bus.AppEnvironment
import com.google.android.material.textfield.TextInputEditText
import com.dravador.musicat.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.scan.dialog.MediaScanner
import app.music.model.Song
import model.TagFields
import org.jaudiotagger.audio.AudioFileIO
import app.bus.PlaylistStrings
import app.music.ToastPoster
import kotlin.coroutines.Continuation

/** The save as a coroutine block, as callers launch it. */
class SaveTagsTask(private val fragment: TagEditorDialogFragment, private val dialog: AlertDialog, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.saveTags(dialog)
}

suspend fun TagEditorDialogFragment.saveTags(dialog: AlertDialog) {
    // Throws if rootView is null, so this must run while the editor's view exists.
    val root = rootView!!

    // The keys stored here are the ones saveTrackTags reads back; a field left unchanged still has
    // its text stored.
    val textBundle = Bundle().apply {
        fun store(key: String, viewId: Int) {
            root.findViewById<TextInputEditText>(viewId).let {
                putString(key, it.text.toString())
            }
        }

        store("titleText", R.id.new_track_name)
        store("albumText", R.id.new_album_name)
        store("artistText", R.id.new_artist_name)
        store("albumArtistText", R.id.new_album_artist_name)
        store("genreText", R.id.new_genre_name)
        store("yearText", R.id.new_year_number)
        store("trackText", R.id.new_track_number)
        store("trackTotalText", R.id.new_track_total)
        store("discText", R.id.new_disc_number)
        store("discTotalText", R.id.new_disc_total)
        store("lyricsText", R.id.new_lyrics)

        root.findViewById<TextInputEditText>(R.id.new_comment)
            .let {
                putString("commentText", it.text.toString())
            }
    }

    var atLeastOneSaved = false

    // The call comes before the || so every song is processed even after one succeeds; for songs
    // that return false, true, false the result is true.
    songs.forEach { song ->
        atLeastOneSaved = song.saveTrackTags(
            textBundle,
            allowFileRename,
            allowSearch
        ) || atLeastOneSaved
    }

    // uiUpdate touches views and dismisses the fragment, so it must run on the main thread.
    withContext(Dispatchers.Main) {
        uiUpdate(dialog, atLeastOneSaved)
    }
}

// Tags are written to a private copy of the file, which is then copied back over the original
// through the content resolver.
private fun Song.saveTrackTags(
    bundle: Bundle,
    allowFileRename: Boolean,
    allowSearch: Boolean
): Boolean {

    var tempFile: File? = null

    return try {
        val audioFile = AudioFileIO.read(File(path))
        // A file with no tag counts as saved even though nothing is written.
        val tag = audioFile.tag ?: return true

        val fields = TagFields(tag)

        // Assigns only when the file has no value or the new text differs, so clearing a field to
        // "" still counts as a change.
        fun String.set(old: String?, assign: (String) -> Unit) {
            if (old == null || old != this) assign(this)
        }

        bundle.getString("artistText")?.set(fields.artist) { fields.artist = it; fields.artistChanged = true }
        bundle.getString("albumArtistText")?.set(fields.albumArtist) { fields.albumArtist = it; fields.albumArtistChanged = true }
        bundle.getString("genreText")?.set(fields.genre) { fields.genre = it; fields.genreChanged = true }
        bundle.getString("yearText")?.set(fields.year) { fields.year = it; fields.yearChanged = true }

        // Album and disc total are written only when allowFileRename is set.
        if (allowFileRename) {
            bundle.getString("albumText")?.set(fields.album) { fields.album = it; fields.albumChanged = true }
            bundle.getString("discTotalText")?.set(fields.discTotal) { fields.discTotal = it; fields.discTotalChanged = true }
        }

        // Title, track numbers, disc, lyrics and comment are written only when allowSearch is set.
        if (allowSearch) {
            bundle.getString("titleText")?.set(fields.title) { fields.title = it; fields.titleChanged = true }
            bundle.getString("trackText")?.set(fields.track) { fields.track = it; fields.trackChanged = true }
            bundle.getString("trackTotalText")?.set(fields.trackTotal) { fields.trackTotal = it; fields.trackTotalChanged = true }
            bundle.getString("discText")?.set(fields.disc) { fields.disc = it; fields.discChanged = true }
            bundle.getString("lyricsText")?.set(fields.lyrics) { fields.lyrics = it; fields.lyricsChanged = true }
            bundle.getString("commentText")?.set(fields.comment) { fields.comment = it; fields.commentChanged = true }
        }

        // Nothing differs from the file, so it reports success without copying anything.
        if (!fields.anyChanged()) return true

        val tempDir = AppEnvironment.instance!!.getContext().filesDir
        val sourceFile = File(path)
        // The copy is named after the source file and is removed in the finally block.
        tempFile = File(tempDir, sourceFile.name).apply {
            if (!parentFile.exists()) parentFile.mkdirs()
            if (!exists()) createNewFile()
        }

        // Copies the whole original so the tags are edited on the copy and the source stays
        // untouched until the write-back.
        FileInputStream(sourceFile).channel.use { input ->
            tempFile.outputStream().channel.use { output ->
                output.transferFrom(input, 0, input.size())
            }
        }

        val tempAudio = AudioFileIO.read(tempFile)
        fields.writeTo(tempAudio.tag)
        AudioFileIO.write(tempAudio)

        // Opened in "wt" mode, and the whole edited copy is streamed back over the original.
        AppEnvironment.instance!!.getContentResolver2()
            .openFileDescriptor(contentUri, "wt")
            ?.use { pfd ->
                FileOutputStream(pfd.fileDescriptor).use { out ->
                    FileInputStream(tempFile).channel.use { input ->
                        out.channel.use { output ->
                            output.transferFrom(input, 0, input.size())
                        }
                    }
                }
            }

        // Also reached when openFileDescriptor returns null, because the ?.use block is then
        // skipped.
        true

    } catch (t: Throwable) {
        // Any failure, from reading the tag to the write-back, is logged and counts as not saved
        // for this song.
        t.printStackTrace()
        false

    } finally {
        // Runs whether the save succeeded or failed; runCatching keeps a failed delete from
        // replacing the result. tempFile is still null if the failure came before the copy was
        // made.
        tempFile?.runCatching { delete() }
    }
}

/**
 * Hides the progress bar, reports the result and closes the editor; saveTags calls it on the main
 * thread.
 */
private fun TagEditorDialogFragment.uiUpdate(
    dialog: AlertDialog,
    atLeastOneSaved: Boolean
) {
    val root = rootView!!

    root.findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE

    if (atLeastOneSaved) {
        val paths = songs.map { it.path }
        // Passes the paths of all songs, including any that failed to save.
        MediaScanner.Companion.showScanDialog(requireContext(), ArrayList(paths))
    } else {
        val error = PlaylistStrings.getString(R.string.tag_error)
        if (!TextUtils.isEmpty(error)) {
            // The toast is skipped when the string lookup gives an empty message.
            ToastPoster.postToast(error, Toast.LENGTH_LONG, Gravity.CENTER, Handler(Looper.getMainLooper()))
        }
    }

    // Dismisses the fragment only if its dialog is still on screen.
    if (dialog.isShowing) {
        dismiss()
    }
}

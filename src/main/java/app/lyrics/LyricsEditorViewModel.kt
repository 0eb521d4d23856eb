package app.lyrics

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.LyricsCache
import app.bus.LyricsRepository
import app.lyrics2.LyricFormat
import app.lyrics2.LyricsClient
import app.music.CrashLogger
import app.music.model.Song
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for the Lyrics Editor Fragment.
 * Loads lyrics for a song or from a uri, saves them to the local cache
 * and uploads them to the server.
 */
class LyricsEditorViewModel : ViewModel() {

    val lyricsRepository: LyricsRepository = LyricsRepository.getInstance()

    var lyricsLiveData: MutableLiveData<String> = MutableLiveData()


    var currentSong: Song

    /**
     * Empty input never counts as a change, and a null LiveData value compares as "", so ""
     * against null gives false.
     */
    fun isLyricsChanged(lyrics: String): Boolean {
        val current = lyricsLiveData.value ?: ""
        return lyrics.isNotEmpty() && lyrics != current
    }

    /**
     * Load existing lyrics for a song.
     */
    fun loadLyrics(song: Song, lyricFormat: LyricFormat, force: Boolean) {

        // Don't reload if already loaded for this song
        if (!force && currentSong == song) {
            return
        }

        // Clear lyrics if song is unknown
        if (song == Song.UNKNOWN) {
            currentSong = Song.UNKNOWN
            // Publishes "" instead of null so observers get a cleared editor.
            lyricsLiveData.setValue("")
            return
        }

        var lyrics = ""

        viewModelScope.launch(Dispatchers.IO) {

            val startTime = SystemClock.elapsedRealtime()

            // lyrics is read after loadLyrics returns, so only values the callback set before then
            // are published.
            lyricsRepository.loadLyrics(song) { ass, lrc, txt ->
                when (lyricFormat) {
                    LyricFormat.TXT -> lyrics = txt
                    LyricFormat.LRC -> {
                        lyrics = lrc
                        // LRC falls back to plain text when no LRC exists; ASS has no fallback and
                        // other formats stay "".
                        if (lyrics.isEmpty()) lyrics = txt
                    }

                    LyricFormat.ASS -> lyrics = ass
                    else -> {}
                }
            }

            CrashLogger.INSTANCE.logDebug(LyricsTags.TAG, "/loadLyrics ${SystemClock.elapsedRealtime() - startTime}")

            withContext(Dispatchers.Main) {
                currentSong = song
                lyricsLiveData.value = lyrics
            }

        }
    }

    /**
     * Upload lyrics to the server.
     */
    fun uploadLyricsToServer(
        title: String,
        artist: String,
        provider: String,
        lyrics: String,
        onResult: (Boolean) -> Unit
    ) {

        viewModelScope.launch(Dispatchers.IO) {

            // Title and artist are written into the current Song object itself, so the edits stay
            // on it after the upload, unless it is the shared unknown-song placeholder.
            val song = currentSong

            if (song !== Song.UNKNOWN) {
                song.title = title
                song.artistName = artist
            }

            var isUploaded = false

            try {

                // If any of the four fields is empty, nothing is sent and onResult gets false.
                if (!TextUtils.isEmpty(title)
                    && !TextUtils.isEmpty(artist)
                    && !TextUtils.isEmpty(lyrics)
                    && !TextUtils.isEmpty(provider)
                ) {

                    // hash of the media file
                    val mediaHash = LyricsCache.computeFileHash(song.path)

                    val requestData = Bundle()
                    requestData.putString("mhash", mediaHash)
                    requestData.putString("title", title)
                    requestData.putString("artist", artist)
                    requestData.putString("album", song.albumName)
                    requestData.putString("provider", provider)
                    requestData.putString("lyrics", lyrics)

                    if (LyricsClient.uploadLyrics(requestData, song.path)) {
                        isUploaded = true
                    }
                }

            } catch (error: Throwable) {
                // Any failure, including hashing the file, is logged and reported as false, not
                // thrown.
                CrashLogger.INSTANCE.logError("tag", "putLyricsToServer: ", error)
            }

            withContext(Dispatchers.Main) {
                // call callback in main thread so ui can handle view
                onResult(isUploaded)
            }
        }
    }

    /**
     * Load lyrics from a content uri.
     */
    fun loadLyricsFromUri(uri: Uri?) {

        // The coroutine fills this holder with the read text, or "" on failure.
        val songLyrics = Ref.ObjectRef<String>()
        songLyrics.element = ""

        viewModelScope.launch(Dispatchers.IO) {
            loadLyricsFromUriCoroutine(this@LyricsEditorViewModel, uri, songLyrics)
        }
    }

    /**
     * Save lyrics for the current song to the local cache.
     */
    fun applyLyrics(editText: String, callback: (Boolean) -> Unit) {

        viewModelScope.launch(Dispatchers.IO) {
            applyLyricsCoroutine(this@LyricsEditorViewModel, editText, callback)
        }
    }

    init {
        // currentSong has no initializer and must be set here; property initializers above run
        // first.
        currentSong = Song.UNKNOWN
    }
}

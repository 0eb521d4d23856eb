/*
 * Holds the video search state for a screen: searchResults for the current query, playlistItems
 * filled by updatePlaylistItems, and errorMessage for failures. Searches run in viewModelScope on
 * the IO dispatcher. A cached list for the query is used when present; otherwise one search
 * request is sent and its body goes to the repository queue's parseVideoIds. Videos and any error
 * are then posted on the main thread, where lastQuery is updated so an unforced repeat of the same
 * query is skipped.
 */
package youtube2

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData as v_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.AppEnvironment
import app.bus.VideoListCallback
import app.bus.VideoRepository
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import youtube.VideoIdsCallback
import youtube.YouTubeApi
import video.Video

class YoutubeViewModel: ViewModel() {

    companion object {

        const val debugFlag = 0
    }

    /**
     * Created by getSearchResults; updateSearchItems writes through !!, so it needs this set
     * first.
     */
    var searchResults: v_2<List<Video>>? = null
    /**
     * Left null here, so it must be assigned before updatePlaylistItems posts to it.
     */
    var playlistItems: v_2<List<Video>>? = null
    val repository: VideoRepository

    var errorMessage: v_2<String>
    var lastQuery: String

    init {
        repository = VideoRepository.getInstance()
        // AppEnvironment.instance must be set before this view model is built, or the !! throws.
        val ctx = AppEnvironment.instance!!

        // Paired with logError(this) in onCleared, so the registration does not outlive the view model.
        ctx.logInfo(this)

        errorMessage = v_2()
        lastQuery = ""
    }

    override fun onCleared() {
        AppEnvironment.instance!!.logError(this)
    }

    /** The search results, made on first use and loaded for query. */
    fun getSearchResults(query: String): v_2<List<Video>> {
        // Only the first call starts a forced load; later calls return the same LiveData without
        // reloading, even for another query.
        if (searchResults == null) {
            searchResults = v_2()
            updateSearchItems(query, true)
        }
        return searchResults!!
    }

    fun updateSearchItems(query: String, force: Boolean) {
        // lastQuery changes only after results are posted, so two quick calls with the same new
        // query both send requests.
        if (force || (lastQuery != query)) {

            viewModelScope.launch(Dispatchers.IO) {
                val time = SystemClock.elapsedRealtime()
                // Parse song informations
                val songsToAdd = ArrayList<Video>()
                // Set only by the error handling below; onGet ignores the error text passed to it.
                var msg = ""
                // Data parsed callback
                val onGet = { songs: List<Video>, errorMsg: String ->
                    songsToAdd.addAll(songs)
                    Unit
                }

                val videoRepository = repository
                val q = query
                val cache = VideoRepository.videoCache
                // Cached results skip the network and leave msg empty.
                val cachedSongs = cache[q]
                if (cachedSongs != null) {
                    onGet.invoke(cachedSongs, "")

                } else {
                    val youtubeQueue = videoRepository.queue

                    val callback = VideoListCallback(onGet, q)
                    val key = youtubeQueue.randomApiKey
                    // The device language becomes relevanceLanguage, and the query is UTF-8
                    // URL-encoded, so "a b" is sent as "a+b".
                    val language = Locale.getDefault().language
                    val link = "${YouTubeApi.apiUrlBase}" + "youtube/v3/search?part=snippet&videoEmbeddable=true&type=video&key="
                        .plus(key).plus("&q=").plus(URLEncoder.encode(q, "UTF-8")).plus("&maxResults=50&relevanceLanguage=").plus(
                            language
                        )
                    try {
                        val request = Request.Builder().url(link).get().build()
                        val response = OkHttpClient().newCall(request).execute()
                        if (response.isSuccessful) {
                            val my = response.body()?.string() ?: ""
                            youtubeQueue.parseVideoIds(my, VideoIdsCallback(youtubeQueue, callback))
                        } else {
                            // On an HTTP failure msg becomes the status message, or text like
                            // "Code: 403" when it is blank.
                            response.message().also { msg = if (it.isNotEmpty()) it else "Code: ${response.code()}" }
                            response.close()
                        }
                    } catch (ioException: Throwable) {
                        // Falls back to toString when there is no localized message.
                        msg = ioException.toString()
                        ioException.localizedMessage?.let {
                            msg = it
                        }
                    }
                    // A final call with an empty list and the error text, which is empty on
                    // success.
                    callback.invoke(emptyList(), msg)
                }
                val elapsed = SystemClock.elapsedRealtime() - time
                withContext(Dispatchers.Main) {
                    lastQuery = q
                    searchResults!!.value = songsToAdd
                    if (msg.isNotEmpty()) errorMessage.value = msg
                }
            }
        }
    }

}

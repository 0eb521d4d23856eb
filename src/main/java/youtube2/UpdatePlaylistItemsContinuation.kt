/*
 * Loads the videos for a query and posts them, with any error text, to playlistItems and
 * errorMessage on the main thread. A cached list for the query is used as is. Otherwise a query
 * that isn't a valid URL is taken as a playlist id: pages of up to 50 playlist items are
 * requested, and each page's video ids go to the queue's fetchVideos with a VideosAppender over
 * playlistSongs and the error holder. A valid URL is downloaded instead, and its HTML goes to the
 * queue's parseVideos. songsToAdd and msg are written only through onGet.
 */
package youtube2

import android.os.SystemClock
import android.text.TextUtils
import android.webkit.URLUtil
import app.bus.VideoListCallback
import app.bus.VideoRepository
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import youtube.VideosAppender
import youtube.VideosForwarder
import youtube.YouTubeApi
import video.Video

/**
 * The OkHttp execute calls block the calling thread; only the final LiveData update switches to
 * Main.
 */
suspend fun YoutubeViewModel.updatePlaylistItems(query: String) {
    val time = SystemClock.elapsedRealtime()
    var shouldRun = true
    val songsToAdd = ArrayList<Video>()
    var msg = ""

    // Collects every delivered list, but each call overwrites msg, so only the last error text
    // survives.
    val onGet = { songs: List<Video>, errorMsg: String ->
        songsToAdd.addAll(songs)
        msg = errorMsg
        Unit
    }
    val repo = repository
    val cache = VideoRepository.videoCache

    // The label lets the URL branch leave early with return@label and still reach the LiveData
    // update below.
    run label@{

        val cachedSongs = cache[query]
        if (cachedSongs != null) {
            onGet.invoke(cachedSongs, "")

        } else {

            // Check if given text is a url or ID, if it is parse song id(s)
            if (!URLUtil.isValidUrl(query)) {

                val callback = repo.queue

                val playlistSongs = ArrayList<Video>()
                // Error holder shared with VideosAppender: empty means no error so far, and any
                // non-empty value stops paging.
                val pageToken = Ref.ObjectRef<String>().apply { element = "" }
                var nextToken = ""
                // Paging ends once playlistSongs holds 100 or more, nextToken is empty, or an
                // error is recorded; size is checked only after a whole page, so the list can pass
                // 100.
                do {
                    try {
                        val songIds = ArrayList<String>()
                        // The first request sends an empty pageToken; after that, nextToken
                        // carries the previous response's token.
                        val nextPageToken = "&pageToken=$nextToken"
                        val link = YouTubeApi.apiUrlBase + "youtube/v3/playlistItems?part=contentDetails&key=${callback.randomApiKey}&playlistId=${query}${nextPageToken}&maxResults=50"
                        val request = Request.Builder().url(link).get().build()
                        val response = OkHttpClient().newCall(request).execute()
                        if (response.isSuccessful) {
                            val json = JSONObject(response.body()?.string() ?: "")
                            // A missing nextPageToken yields an empty string, which ends the loop
                            // after the last page.
                            nextToken = json.optString("nextPageToken")
                            val items = json.optJSONArray("items") ?: JSONArray()
                            for (i in 0 until items.length()) {
                                (items.optJSONObject(i).optJSONObject("contentDetails") ?: JSONObject()).apply {
                                    optString("videoId").also { id ->
                                        if (!TextUtils.isEmpty(id)) {
                                            songIds.add(id)
                                        }
                                    }
                                }
                            }
                            // A page with no ids makes no fetchVideos call.
                            if (songIds.isNotEmpty()) {
                                val forwarder = VideosAppender(playlistSongs, pageToken)
                                callback.fetchVideos(songIds, forwarder)
                            }
                        } else {
                            response.close()
                            val msg = response.message()
                            // An HTTP failure records the status message, or text like "Code: 403"
                            // when the message is blank.
                            pageToken.element = if (msg.isNotEmpty()) msg else "Code: ${response.code()}"
                        }
                    } catch (t: Throwable) {
                        // A thrown error ends paging at once. A null message becomes the
                        // exception's name.
                        pageToken.element = t.localizedMessage ?: t.toString()
                        break
                    }

                    // Do while this not fulfilled
                    shouldRun = (playlistSongs.size < 100 && nextToken.isNotEmpty() && pageToken.element.isNullOrEmpty())
                } while (shouldRun)

                // The !! holds because the holder starts as an empty string and is only ever given
                // strings.
                val errorMsg = pageToken.element!!
                onGet.invoke(playlistSongs, errorMsg)
                // The list is cached only when paging ended without an error.
                if (errorMsg.isEmpty()) {
                    VideoRepository.Companion.cacheVideos(VideoRepository.Companion, query, playlistSongs)
                }

            } else {

                val callback = repo.queue
                // Results in this branch go through a VideoListCallback built from onGet and the
                // query.
                val forwarder = VideoListCallback(onGet, query)
                var error = ""
                try {
                    // Validate given link
                    if (!URLUtil.isValidUrl(query)) {
                        forwarder.invoke(emptyList(), "Given url($query) is not valid!")
                        return@label
                    }
                    // Parse data from given link
                    val request = Request.Builder().url(query).get().build()
                    // use closes the response even when the status check throws.
                    OkHttpClient().newCall(request).execute().use { response ->
                        if (!response.isSuccessful) throw IOException("Unexpected code $response")

                        val html = response.body()?.string() ?: ""

                        callback.parseVideos(html, VideosForwarder(forwarder))
                    }
                } catch (ioException: Throwable) {
                    error = ioException.localizedMessage ?: ioException.toString()
                }
                // A final call with an empty list carries the error text, which stays empty when
                // download and parsing succeed.
                forwarder.invoke(emptyList(), error)
            }
        }
    }
    val elapsed = SystemClock.elapsedRealtime() - time
    // playlistItems must already be assigned, or the !! throws; an empty msg leaves the earlier
    // errorMessage in place.
    withContext(Dispatchers.Main) {
        playlistItems!!.also {
            it.value = songsToAdd
            if (msg.isNotEmpty()) {
                errorMessage.value = msg
            }
        }
    }
}

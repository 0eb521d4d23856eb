/*
 * Calls the YouTube Data API over HTTP and turns the JSON replies into results. fetchVideos builds
 * a videos request from a list of ids, runs it with OkHttp and passes the body to parseVideos.
 * parseVideoIds turns a reply into id strings and parseVideos turns one into Video objects. Every
 * path reports through a callback that takes a list and an error message, and a call with an empty
 * list closes each run. The base URL and the key list are static fields, fixed when the class
 * loads.
 */
package youtube;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import video.Video;

public final class YouTubeApi {
    /**
     * The path that fetchVideos appends has no leading slash, so the separator before it must come
     * from this value.
     */
    public static final String apiUrlBase;
    /**
     * getRandomApiKey draws from this list, so it must hold at least one entry, or the random pick
     * over its indices fails.
     */
    public static final List<String> apiKeys;

    static {
        // The stored text is reversed before Base64 decoding with default flags (0), and the next
        // step reads the bytes as UTF-8.
        byte[] bs = Base64.decode(new StringBuilder("v02bj5ycpBXYlx2Zv92Zuc3d39yL6MHc0RHa").reverse().toString(), 0);
        apiUrlBase = new String(bs, Charsets.UTF_8);
        byte[] bs1 = Base64.decode(new StringBuilder("0VGcwlmbz1DdyFGc/g2YyFWZz9yM29SZiVHd19We").reverse().toString(),
                0);
        Intrinsics.stringPlus(apiUrlBase, new String(bs1, Charsets.UTF_8));
        apiKeys = CollectionsKt.listOf(new String[]{"YOUR_API_KEY_1", "YOUR_API_KEY_2", "YOUR_API_KEY_3"});
    }

    public final String getRandomApiKey() {
        // getIndices gives 0..size-1 and random picks one index, so with three keys any of 0, 1 or
        // 2 can come back, and the choice may differ on each call.
        return apiKeys.get(kotlin.ranges.RangesKt.random(CollectionsKt.getIndices(apiKeys), kotlin.random.Random.Default));
    }

    /**
     * Gets the details of the given videos. The callback is always invoked once more
     * with an empty list at the end.
     */
    public final void fetchVideos(List<String> ids, Function2<? super List<Video>, ? super String, Unit> callback) {
        String apiKey = getRandomApiKey();
        // The ids are joined into one comma-separated value, so [a, b] becomes "a,b" for the id
        // parameter.
        String joined = TextUtils.join(",", ids);
        String url = new StringBuilder().append(apiUrlBase)
                .append("youtube/v3/videos?part=snippet,contentDetails,statistics,status")
                .append("&key=").append(apiKey)
                .append("&id=")
                .append(joined).toString();
        String msg = "";
        try {
            OkHttpClient httpClient = new OkHttpClient();
            Request request = new Request.Builder().url(url).get().build();
            // execute() is synchronous: it blocks the calling thread until a response arrives or
            // the call fails.
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                // A missing body is treated as an empty string, which parseVideos then reports
                // with its "Body data is empty" message.
                String body = responseBody != null ? responseBody.string() : null;
                String its = body != null ? body : "";
                // Parsed batches and the parser's own closing call reach the caller through
                // VideosCallback before the final call at the end of this method.
                parseVideos(its, new VideosCallback(callback));
            } else {
                // A status outside 200..299 makes the HTTP reason phrase the error message; on
                // success msg stays empty.
                msg = response.message();
                response.close();
            }
        } catch (java.lang.Throwable ex) {
            // Network and parse failures all end here. A null message leaves the exception's name.
            msg = ex.toString();
            String ems = ex.getLocalizedMessage();
            if (ems != null) {
                msg = ems;
            }
        }
        // This runs on every path, so a successful parse reaches the caller as three calls: the
        // batch, the parser's empty-list call with its message, and this one with an empty
        // message.
        callback.invoke(CollectionsKt.emptyList(), msg);
    }

    /**
     * Parses the video ids of a response body. The callback is invoked once more
     * with an empty list at the end.
     */
    public final void parseVideoIds(String data, Function2<? super List<String>, ? super String, Unit> callback) {
        // Null or empty data gets a single call with an empty list and a fixed message, and that
        // one call also closes the run.
        if (TextUtils.isEmpty(data)) {
            callback.invoke(CollectionsKt.emptyList(), "Body data is empty");
            return;
        } else {
            List<String> rcvdIds = new ArrayList<>();
            String errorMessage = "";
            try {
                JSONObject root = new JSONObject(data);
                root.optString("nextPageToken");
                // A missing or non-array items field is treated as an empty array, which gives an
                // empty id list and no error.
                JSONArray items = root.optJSONArray("items");
                if (items == null) {
                    items = new JSONArray();
                }
                int index = 0;
                int len = items.length();
                if (len > 0) {
                    // The len > 0 guard plus the do-while visits each index from 0 to len-1
                    // exactly once.
                    do {
                        int i = index++;
                        // A failure in one entry is caught here so the loop goes on. A non-object
                        // item makes obj null, the next call throws, and that message (or "" when
                        // it has none) replaces any earlier one.
                        try {
                            JSONObject obj = items.optJSONObject(i);
                            JSONObject idObj = obj.optJSONObject("id");
                            if (idObj == null) {
                                idObj = new JSONObject();
                            }
                            String vidId = idObj.optString("videoId");
                            // Entries with no id.videoId are skipped, because optString returns an
                            // empty string for a missing key.
                            if (!TextUtils.isEmpty(vidId)) {
                                rcvdIds.add(vidId);
                            }
                        } catch (java.lang.Throwable ex) {
                            String ems = ex.getLocalizedMessage();
                            errorMessage = ems != null ? ems : "";
                        }
                    } while (index < len);
                }
                // All collected ids go out in a single call, even when none were found.
                callback.invoke(rcvdIds, errorMessage);
            } catch (JSONException ex) {
                ex.printStackTrace();
                String ems = ex.getLocalizedMessage();
                errorMessage = ems != null ? ems : "";
            }
            // The end marker: an empty list with the last error message.
            callback.invoke(CollectionsKt.emptyList(), errorMessage);
        }
    }

    /**
     * Parses the video details of a response body. The callback is invoked once more
     * with an empty list at the end.
     */
    public final void parseVideos(String data, Function2<? super List<Video>, ? super String, Unit> callback) {
        // Null or empty data gets a single call with an empty list and a fixed message, with no
        // separate closing call.
        if (TextUtils.isEmpty(data)) {
            callback.invoke(CollectionsKt.emptyList(), "Body data is empty");
            return;
        } else {
            List<Video> videos = new ArrayList<>();
            String errorMessage = "";
            try {
                JSONObject root = new JSONObject(data);
                root.optString("nextPageToken");
                JSONArray items = root.optJSONArray("items");
                if (items == null) {
                    items = new JSONArray();
                }

                int index = 0;
                int len = items.length();
                if (len > 0) {
                    do {
                        int i = index++;
                        try {
                            JSONObject item = items.optJSONObject(i);
                            // Here the item's own id field is the video id, unlike the nested
                            // id.videoId read by parseVideoIds; items without it are skipped.
                            String vidId = item.optString("id");
                            if (!TextUtils.isEmpty(vidId)) {
                                JSONObject snippet = item.optJSONObject("snippet");
                                // A missing snippet, thumbnails or contentDetails object becomes
                                // an empty one, so the text fields below fall back to empty
                                // strings instead of throwing.
                                if (snippet == null) {
                                    snippet = new JSONObject();
                                }
                                JSONObject thumbnails = snippet.optJSONObject("thumbnails");
                                if (thumbnails == null) {
                                    thumbnails = new JSONObject();
                                }
                                JSONObject contentDetails = item.optJSONObject("contentDetails");
                                if (contentDetails == null) {
                                    contentDetails = new JSONObject();
                                }
                                Video v;
                                Object creator = Video.CREATOR;
                                String title = snippet.optString("title");
                                String description = snippet.optString("description");
                                String publishedAt = snippet.optString("publishedAt");
                                JSONObject thumbMediumConfig = thumbnails.optJSONObject("medium");
                                // thumb is null only when there is no medium entry, and it is then
                                // stored as an empty URL.
                                String thumb = thumbMediumConfig == null ? null :
                                        thumbMediumConfig.optString("url");
                                String duration = contentDetails.optString("duration");
                                String channelTitle = snippet.optString("channelTitle");

                                String thumbUrl = thumb != null ? thumb : "";
                                v = new Video(vidId, title, description, publishedAt, thumbUrl, duration, channelTitle);
                                videos.add(v);
                            }
                        } catch (java.lang.Throwable ex) {
                            String es = ex.getLocalizedMessage();
                            errorMessage = es != null ? es : "";
                        }
                    } while (index < len);
                }
                // Every parsed video goes out in a single batch before the closing call.
                callback.invoke(videos, errorMessage);
            } catch (JSONException ex) {
                ex.printStackTrace();
                String es = ex.getLocalizedMessage();
                errorMessage = es != null ? es : "";
            }
            callback.invoke(CollectionsKt.emptyList(), errorMessage);
        }
    }
}

/*
 * Keeps a process-wide repository instance holding a YouTubeApi object. It also keeps a static map
 * from key to video list, a bounded cache that cacheVideos fills.
 */
package app.bus;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import video.Video;
import youtube.YouTubeApi;

public final class VideoRepository {

    public static volatile VideoRepository instance;

    public static final Companion Companion = new Companion(null);

    /**
     * Static and shared by every instance; entries are never removed here, so once 30 keys are
     * stored no further list is cached.
     */
    public static final HashMap<String, List<Video>> videoCache;

    public final YouTubeApi queue = new YouTubeApi();

    static {
        videoCache = new HashMap<>(30);
    }

    public VideoRepository() {
    }

    public VideoRepository(DefaultConstructorMarker marker) {
    }

    /**
     * Double-checked creation under the class lock, reading the volatile field directly.
     */
    public static VideoRepository getInstance() {
        if (instance == null) {
            synchronized (VideoRepository.class) {
                if (instance == null) instance = new VideoRepository();
            }
        }
        return instance;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        // stores non-empty results under a non-empty key while the cache holds fewer than 30 entries
        public static final boolean cacheVideos(Companion companion, String str, List list) {
            // Example: key "q" with a two-video list and 29 entries stored is put and returns
            // true. An empty key, an empty list or 30 stored entries returns false. An existing
            // key is replaced only while the size check passes.
            boolean z=true;
            if (str.length() <= 0) {
                z = false;
            }
            if(z){
                if (!list.isEmpty() && videoCache.size() < 30) {
                    videoCache.put(str, list);
                    return true;
                }
                return false;
            }
            return false;

        }
    }
}

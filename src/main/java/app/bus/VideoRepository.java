package app.bus;

import java.util.HashMap;
import java.util.List;

public final class VideoRepository {

    public static volatile VideoRepository instance;

    public static final Companion Companion = new Companion(null);

    public static final HashMap<String, List<e9.a_2>> videoCache;

    public final d9.b_2 queue = new d9.b_2();

    static {
        ((ta.d_2) ta.r_2.a(VideoRepository.class)).b();
        // Initial capacity 30 matches the 30-entry cap in cacheVideos.
        videoCache = new HashMap<>(30);
    }

    public VideoRepository() {
    }

    public VideoRepository(c.f_2 marker) {
    }

    public static final class Companion {
        public Companion(c.f_2 marker) {
        }

        // stores non-empty results under a non-empty key while the cache holds fewer than 30 entries
        public static final boolean cacheVideos(Companion companion, String str, List list) {
            boolean z=true;
            // An empty key is never cached.
            if (str.length() <= 0) {
                z = false;
            }
            if(z){
                // At 30 entries nothing more is stored, not even for an existing key, and this
                // class never evicts.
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

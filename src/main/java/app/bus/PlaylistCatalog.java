/*
 * Builds the list of music video playlists from a JSON document held in remote config, falling
 * back to one of two built-in documents chosen by the linked country. The catalog holds no state
 * and is reached through a lazily created singleton. fetchPlaylists asks the RemoteConfigManager
 * singleton on every call, so that manager must be constructible whenever it runs. Each entry of
 * the playlists array becomes a MusicVideoPlaylist of serial number, name, playlist id and free
 * flag.
 */
package app.bus;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.music.model.MusicVideoPlaylist;
import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Reflection;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlaylistCatalog {
    /**
     * Written only inside the Companion lock; it is volatile so the unlocked check in getInstance
     * sees either null or a fully constructed catalog.
     */
    public static volatile PlaylistCatalog instance;
    public static final Companion Companion = new Companion(null);

    static {
        ((ClassReference) Reflection.getOrCreateKotlinClass(PlaylistCatalog.class)).getSimpleName();
    }

    public PlaylistCatalog() {
    }

    public static PlaylistCatalog getInstance() {
        return Companion.getInstance();
    }

    public PlaylistCatalog(DefaultConstructorMarker marker) {
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Double-checked locking on the Companion object: the first read skips the lock once the
         * catalog exists, and the second read inside the lock stops two racing threads from each
         * creating one.
         */
        public final PlaylistCatalog getInstance() {
            boolean z;
            PlaylistCatalog playlistCatalog = PlaylistCatalog.instance;
            if (playlistCatalog == null) {
                synchronized (this) {
                    PlaylistCatalog playlistCatalog2 = PlaylistCatalog.instance;
                    if (playlistCatalog2 == null) {
                        playlistCatalog = new PlaylistCatalog(null);
                        z = false;
                        if (!z) {
                            Companion companion = PlaylistCatalog.Companion;
                            PlaylistCatalog.instance = playlistCatalog;
                        }
                    } else {
                        playlistCatalog = playlistCatalog2;
                    }
                }
            }
            return playlistCatalog;
        }
    }

    public final List<MusicVideoPlaylist> fetchPlaylists() {
        // Built-in playlists, used when the remote value is empty
        String koreanDefaults = "{\n    \"playlists\":\n     [\n        {\"sn\": 1, \"name\": \"최신 가요\", \"pid\": \"PL2HEDIx6Li8jGsqCiXUq9fzCqpH99qqHV\", \"is_free\": true},\n        {\"sn\": 2, \"name\": \"빌보드 차트\", \"pid\": \"PLUMJYOoO2JQ8UVF6Pv2x0UcN0T3i9qPBw\", \"is_free\": true},\n        {\"sn\": 3, \"name\": \"카페 뮤직\", \"pid\": \"PLEtWbaAhkGs1n4A9TJIY3iZ6QqotYFQjz\", \"is_free\": true},\n        {\"sn\": 4, \"name\": \"힐링 뮤직\", \"pid\": \"PLVOg0Tv5iNVaCwYb-8ZqqrHsEX5D6fi9L\", \"is_free\": false},\n        {\"sn\": 5, \"name\": \"클래식 뮤직\", \"pid\": \"PL2788304DC59DBEB4\", \"is_free\": false},\n        {\"sn\": 6, \"name\": \"가요 2010\", \"pid\": \"PLkrFwwNsmfkEDfhB4NFuIIfEiz2LeK7rU\", \"is_free\": false},\n        {\"sn\": 7, \"name\": \"가요 2000\", \"pid\": \"PLx6jucp0RmNK4MdEj_124xy0Gc6RjhbgG\", \"is_free\": false},\n        {\"sn\": 8, \"name\": \"가요 8090\", \"pid\": \"PLM3T8GfkM3OQDQAGvxdp9Gw1Pgogf7pBC\", \"is_free\": false},\n        {\"sn\": 9, \"name\": \"연도별 가요\", \"pid\": \"PLygelzRXtIvyv1W03FM0I8aRcr5Rt9EO5\", \"is_free\": false}\n    ]\n}";
        // Used when isKorean is false; it has five entries, against nine in the other document.
        String internationalDefaults = "{\n    \"playlists\":\n     [\n        { \"sn\": 1, \"name\": \"Billboard Hot 100\", \"pid\": \"PLUMJYOoO2JQ8UVF6Pv2x0UcN0T3i9qPBw\", \"is_free\": true },\n        { \"sn\": 2, \"name\": \"KPop Top 100\", \"pid\": \"PL2HEDIx6Li8jGsqCiXUq9fzCqpH99qqHV\", \"is_free\": false },\n        { \"sn\": 3, \"name\": \"Cafe Music\", \"pid\": \"PLEtWbaAhkGs1n4A9TJIY3iZ6QqotYFQjz\", \"is_free\": false },\n        { \"sn\": 4, \"name\": \"Healing Music\", \"pid\": \"PLl2MyWfq9_jbXmyClUeMMtJ7zkWrgyn5t\", \"is_free\": false },\n        { \"sn\": 5, \"name\": \"Classical Music\", \"pid\": \"PL2788304DC59DBEB4\", \"is_free\": true }\n    ]\n}";
        List<MusicVideoPlaylist> arrayList = new ArrayList<>();
        try {
            RemoteConfigManager.Companion companion = RemoteConfigManager.Companion;
            companion.getInstance().isKorean();
            // The raw value is trimmed and, when wrapped in double quotes, loses its quotes before
            // the empty check below.
            String raw = RemoteConfigManager.Companion.parseQuotedValue(companion, companion.getInstance().getRemoteConfig().getString("music_video_playlists"));
            int i = 0;
            // Empty means blank after trimming; any non-empty remote value is used instead of both
            // built-in documents.
            String str = raw.length() == 0
                    ? companion.getInstance().isKorean() ? koreanDefaults : internationalDefaults
                    : raw;
            // A missing playlists key or malformed JSON throws JSONException here, and an empty
            // list is returned.
            JSONArray jSONArray = new JSONObject(str).getJSONArray("playlists");
            Intrinsics.checkNotNullExpressionValue(jSONArray, "root.getJSONArray(\"playlists\")");
            int length = jSONArray.length();
            // With an empty array the loop is skipped and the empty list is returned; otherwise
            // entries are read in array order from index 0 and the list is returned once the last
            // one is added.
            if (length > 0) {
                while (true) {
                    int next = i + 1;
                    JSONObject jo = jSONArray.getJSONObject(i);
                    // Each entry needs sn, name, pid and is_free; getLong and getBoolean also
                    // accept strings such as "3" or "true". A missing or unconvertible field
                    // throws, leaving only the entries before it in the result.
                    long j = jo.getLong("sn");
                    String string = jo.getString("name");
                    Intrinsics.checkNotNullExpressionValue(string, "jo.getString(\"name\")");
                    String string2 = jo.getString("pid");
                    Intrinsics.checkNotNullExpressionValue(string2, "jo.getString(\"pid\")");
                    arrayList.add(new MusicVideoPlaylist(j, string, string2, jo.getBoolean("is_free")));
                    if (next >= length) {
                        return arrayList;
                    }
                    i = next;
                }
            }
        } catch (JSONException e) {
            // The error is only printed; the caller receives whatever was collected, possibly
            // nothing, with no failure signalled.
            e.printStackTrace();
        }
        return arrayList;
    }
}

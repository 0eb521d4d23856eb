package app.lyrics2;

import app.music.model.Song;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/** Asks the lyrics server (LyricFetcher) for a song's lyrics in one format. */
public final class LyricsClient {
    public static final LyricsClient INSTANCE = new LyricsClient();

    /** Calls back (found, lyrics, error): LRC gets the synced lyrics, TXT the plain text; ASS is not served. */
    public final void fetchLyrics(Song song, LyricFile file, boolean showErrors, Function3<? super Boolean, ? super String, ? super String, Unit> callback) {
        LyricData data = new LyricFetcher(song.path).lyric;
        String text = data == null ? null : file.format == LyricFormat.LRC ? data.lyricsSync : file.format == LyricFormat.TXT ? data.lyricsText : null;
        boolean found = text != null && !text.isEmpty();
        callback.invoke(found, found ? text : "", found ? "" : "no lyrics");
    }

    /** Posts edited lyrics (form fields of data) to the lyrics server LyricFetcher uses; true on HTTP 200. */
    public static boolean uploadLyrics(android.os.Bundle data, String path) {
        java.net.HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (String key : data.keySet()) {
                if (body.length() > 0) body.append('&');
                body.append(key).append('=').append(java.net.URLEncoder.encode(String.valueOf(data.get(key)), "UTF-8"));
            }
            connection = (java.net.HttpURLConnection) new java.net.URL(LyricFetcher.SERVICE_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
            return connection.getResponseCode() == 200;
        } catch (Throwable e) {
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}

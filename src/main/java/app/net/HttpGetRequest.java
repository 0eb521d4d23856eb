/*
 * Performs one HTTPS GET request. buildUrl adds the params map to the base URL as a query string.
 * execute opens the connection with the headers, reads the whole body as UTF-8 text, and returns
 * the status code and body in an HttpResponse. On any failure it closes the stream, disconnects,
 * and passes the original throwable on through rethrow.
 */
package app.net;

import android.util.Log;

import com.fsn.cauly.Y.w0_2;

import util.UrlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {
    public final String url;
    /**
     * Starts empty. Entries put here before execute are sent as request properties.
     */
    public final Map<String,String> headers;
    public final Map<String,String> params;

    public HttpGetRequest(String str, Map<String,String> map) {
        this.url = str;
        this.params = map;
        this.headers = new HashMap<>();
    }

    /**
     * Pairs follow the map's iteration order. The first pair gets no leading "&" and each later
     * pair does. A null value becomes an empty string, and each key=, value and sb are handed to
     * w0_2.a.
     */
    public final String buildUrl(String str, Map<String,String> map) {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String,String>> it = map.entrySet().iterator();
        if (it.hasNext()) {
            Map.Entry<String,String> entry = it.next();
            w0_2.a((new StringBuilder()).append(entry.getKey()).append("="),
                    entry.getValue() != null ? entry.getValue() : "", sb);
        }
        while (it.hasNext()) {
            Map.Entry<String,String> entry2 = it.next();
            w0_2.a((new StringBuilder()).append("&").append(entry2.getKey()).append("="),
                    entry2.getValue() != null ? entry2.getValue() : "", sb);
        }
        String sb2 = sb.toString();
        // An empty query returns the base unchanged. A base that contains "?" is joined with
        // UrlUtils.concat, with "&" added unless it already ends in "&". Any other base gets "?"
        // and the query, so "/p" with "a=1" gives "/p?a=1".
        return sb2.isEmpty() ? str : str.contains("?") ? UrlUtils.concat(str, !str.endsWith("&") ? UrlUtils.concat("&", sb2) : sb2) : (new StringBuilder()).append(str).append("?").append(sb2).toString();
    }

    public HttpResponse execute() throws IOException {
        InputStream inputStream = null;
        HttpsURLConnection httpsURLConnection = null;
        int responseCode;
        String str = null;
        try {
            String url = buildUrl(this.url, this.params);
            // Level 2 is Log.VERBOSE, so the full URL, query included, is logged only when verbose
            // logging is enabled for that tag.
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", new StringBuilder().append("GET Request URL: ").append(url).toString(), null);
            }
            // The cast requires an https URL. An http URL fails the cast and goes through the
            // catch like any other error.
            httpsURLConnection = (HttpsURLConnection)new URL(url).openConnection();
            // Read and connect timeouts are each 10000 ms, that is 10 seconds.
            httpsURLConnection.setReadTimeout(10000);
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setRequestMethod("GET");
            for (Map.Entry<String,String> entry : this.headers.entrySet()) {
                httpsURLConnection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            httpsURLConnection.connect();
            responseCode = httpsURLConnection.getResponseCode();
            // For status codes of 400 and above, HttpURLConnection.getInputStream throws
            // IOException, so such responses reach the catch instead of being returned.
            inputStream = httpsURLConnection.getInputStream();
            if (inputStream != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                // Reads in 8192-char blocks until read returns -1, which marks the end of the
                // stream.
                char[] cArr = new char[8192];
                StringBuilder sb = new StringBuilder();
                while (true) {
                    int read = bufferedReader.read(cArr);
                    if (read == -1) {
                        break;
                    }
                    sb.append(cArr, 0, read);
                }
                str = sb.toString();
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                inputStream.close();
            }
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
            // Writing throw here lets the compiler treat this path as finished, even though
            // rethrow itself already throws.
            throw rethrow(th);
        }
        if (inputStream != null) {
            inputStream.close();
        }
        httpsURLConnection.disconnect();
        return new HttpResponse(responseCode, str);
    }

    // Rethrows any throwable unchanged, checked ones included.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased at runtime, so th leaves unchanged. The unchecked throws T lets
        // checked exceptions pass without being declared.
        throw (T) th;
    }
}

/*
 * Looks up lyrics for an audio file by posting a SOAP request to a fixed web service and parsing
 * the XML reply. The constructor runs the steps in order: open the connection, fingerprint the
 * file through Mp3Fingerprint, build the envelope, send it with postSoap, parse the reply with
 * parseResponse, then disconnect. postSoap relies on connection being open, so it works only
 * inside that window. Callers read the result from lyric, which is null on any failure.
 */
package app.lyrics2;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

import app.music.Mp3Fingerprint;
import app.bus.AppEnvironment;

public class LyricFetcher {

    /**
     * Endpoint address, produced once at class load by AppEnvironment.decode.
     */
    public static final String SERVICE_URL = AppEnvironment.decode("412ch5SMlNWa2JXZz9SZjlmdyV2ciV2dn52bzxWYvI3au82YucmbvNHbh5ycjlmc5x2LvoDc0RHa");

    public HttpURLConnection connection;
    /**
     * Result of the lookup; null when the fingerprint is empty or any step throws, otherwise it
     * also carries the source path.
     */
    public LyricData lyric;

    public LyricFetcher(String path) {
        try {
            disconnect();
            connection = (HttpURLConnection) new URL(SERVICE_URL).openConnection();
            String checksum = "";
            // checksum starts empty, so the fingerprint is always computed from the file.
            if (TextUtils.isEmpty(checksum)) {
                checksum = Mp3Fingerprint.getFingerprint(path);
            }
            if (!TextUtils.isEmpty(checksum)) {
                lyric = this.parseResponse(this.postSoap(buildSoapEnvelope(checksum), "GetLyric8"));
                lyric.path = path;
            }
        } catch (Throwable e) {
            // Throwable is caught so network, fingerprint and parse errors, and even Errors, all
            // end as a null result instead of escaping the constructor.
            lyric = null;
        } finally {
            disconnect();
        }
    }

    /**
     * A successful close leaves connection null, so later calls do nothing; any error while
     * closing is swallowed.
     */
    public final void disconnect() {
        try {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        } catch (Throwable t) {
            // ignored
        }
    }

    /**
     * Builds the request in two passes: first the operation body with the fixed encData block and
     * the checksum inserted verbatim, then a SOAP 1.2 envelope whose Body is a %s placeholder.
     */
    public final String buildSoapEnvelope(String checksum) {
        StringBuilder sb = new StringBuilder();
        sb.append("<GetLyric8 xmlns=\"ALSongWebServer\">\n");
        sb.append(
                "<encData>8582df6473c019a3186a2974aa1e034ae1b2bbb2e7c99575aadc475fcddd997d74bbc1ce3d50b9900282903ee9eb60ae8c5bbf27484441bacb41ecf9128402696641655ff38c2cbbf3c81396034a883af2d82e0545ec32170bddc7c141208e7255e367e5b5ebd81750226856f5405ec3ad7b6f8600c32c2718c4c525bfe34666</encData>\n");
        sb.append("<stQuery>\n");
        sb.append("<strChecksum>").append(checksum).append("</strChecksum>\n");
        sb.append("<strVersion></strVersion>\n");
        sb.append("<strMACAddress></strMACAddress>\n");
        sb.append("<strIPAddress></strIPAddress>\n");
        sb.append("</stQuery>\n</GetLyric8>");
        String body = sb.toString();
        sb.setLength(0);
        sb.append("<?xml version='1.0' encoding='utf-8'?>\n");
        sb.append("<soap:Envelope\n");
        sb.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n");
        sb.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"\n");
        sb.append("xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">\n");
        sb.append("<soap:Body>%s</soap:Body>\n");
        sb.append("</soap:Envelope>");
        // The body is a format argument, not part of the format string, so any % inside the
        // checksum is copied as is.
        return String.format(sb.toString(), body);
    }

    /**
     * Never returns null: on a parse failure it returns whatever was filled so far, so title or
     * artist may be set while both lyric texts are empty.
     */
    public LyricData parseResponse(String response) {
        LyricData lyrics = new LyricData();
        StringBuffer timedLyric = new StringBuffer();
        StringBuffer plainLyric = new StringBuffer();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so the response cannot pull in external entities
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException unsupported) {
                factory.setExpandEntityReferences(false);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputStream in = new ByteArrayInputStream(response.getBytes("utf-8"));
            Document doc = builder.parse(in);
            // Each field is the text of the first child of the first matching element; a missing
            // element throws and ends parsing through the outer catch.
            lyrics.title = doc.getElementsByTagName("strTitle").item(0).getChildNodes().item(0).getTextContent();
            lyrics.artist = doc.getElementsByTagName("strArtist").item(0).getChildNodes().item(0).getTextContent();
            doc.getElementsByTagName("strAlbum").item(0).getChildNodes().item(0).getTextContent();
            String lyric = doc.getElementsByTagName("strLyric").item(0).getChildNodes().item(0).getTextContent();
            in.close();
            // Lines arrive joined by <br> and only tagged lines are kept: "[00:12.30] Hello" adds
            // "[00:12.30]Hello" to the timed text and "Hello" to the plain text, while untagged
            // lines are dropped.
            String[] lines = lyric.split("<br>");
            for (String line : lines) {
                try {
                    Matcher m = timeTagPattern.matcher(line);
                    if (m.find()) {
                        String tag = m.group(0);
                        String text = line.substring(line.indexOf(tag) + tag.length()).trim();
                        timedLyric.append(tag + text + "\n");
                        plainLyric.append(text + "\n");
                    }
                } catch (Throwable t) {
                    // ignored
                }
            }
        } catch (Exception e) {
            // ignored
        }
        lyrics.lyricsSync = timedLyric.toString();
        lyrics.lyricsText = plainLyric.toString();
        return lyrics;
    }

    /**
     * Matches tags like [3:07.50]: minutes of any length, two-digit seconds, any single separator
     * character, then two more digits.
     */
    public static final Pattern timeTagPattern = Pattern.compile("\\[(\\d+):(\\d\\d).(\\d\\d)\\]");

    /**
     * Sends xml as the POST body on the already opened connection and returns the whole reply. The
     * body bytes come from getBytes() with the platform default charset, and Content-Length is
     * their byte count.
     */
    public final String postSoap(String xml, String funcName) throws IOException {
        ByteArrayOutputStream bos;
        final byte[] buffer = new byte[256];
        final InputStream in = new ByteArrayInputStream(xml.getBytes());
        bos = new ByteArrayOutputStream();
        synchronized (in) {
            synchronized (bos) {
                while (true) {
                    int nLength = in.read(buffer);
                    if (nLength == -1)
                        break;
                    bos.write(buffer, 0, nLength);
                }
            }
        }
        in.close();
        byte[] postBuffer = bos.toByteArray();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Accept-Charset", "utf-8");
        connection.setRequestProperty("Content-Length", String.valueOf(postBuffer.length));
        connection.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
        connection.setRequestProperty("User-Agent", "gSOAP/2.7");
        connection.setRequestProperty("'SOAPAction'", "AlsongWebServer/" + funcName);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        OutputStream out = connection.getOutputStream();
        out.write(postBuffer);
        out.close();
        InputStreamReader isr = new InputStreamReader(connection.getInputStream(), "utf-8");
        BufferedReader reader = new BufferedReader(isr);
        StringBuffer response = new StringBuffer();
        String line;
        // readLine strips line terminators, so the reply comes back as one unbroken string.
        while ((line = reader.readLine()) != null) {
            response.append(line);
        }
        reader.close();
        bos.close();
        isr.close();
        return response.toString();
    }
}

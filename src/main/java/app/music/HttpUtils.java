/*
 * Small blocking HTTP helpers built on HttpURLConnection, each with a 30-second connect timeout
 * and all failures caught. postForm sends encodeForm's output as a URL-encoded POST, and fetchText
 * GETs a page as text. download streams a 200 response into a file and follows 301/302 itself by
 * calling its private overload with a shrinking redirect budget. Each helper disconnects its
 * connection in a finally block.
 */
package app.music;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class HttpUtils {
	public static boolean postForm(String url, HashMap<String, Object> dataMap) {
		boolean success = false;
		HttpURLConnection connection = null;
		try {
			// encodeForm returns "" on failure, including a null map, so the POST then goes out
			// with an empty body.
			byte[] mypostdata = encodeForm(dataMap).getBytes();
	        
	        connection = (HttpURLConnection) new URL(url).openConnection();
	        connection.setRequestMethod("POST");
	        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	        connection.setRequestProperty("Content-Length", String.valueOf(mypostdata.length));
	        connection.setDoOutput(true);
	        connection.setConnectTimeout(30000);
	        
			connection.getOutputStream().write(mypostdata);
			connection.getOutputStream().flush();
			connection.getOutputStream().close();
	        
	        int responseCode = connection.getResponseCode();

	        // Only 200 and 202 count as success; 201, 204 and every other status return false.
	        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_ACCEPTED) {
	        	success = true;
	        }
	        else
	        	success = false;
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (connection != null) {
				try{connection.disconnect();}catch (Exception ee) {}
			}
		}
		return success;
	}

	
	public static String encodeForm(HashMap<String, Object> dataMap){
		try {
			StringBuilder sb = new StringBuilder();
			// Iteration follows HashMap order, so parameter order is not insertion order.
			for (Iterator<String> it = dataMap.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				// Entries with null values are skipped, and only values are URL-encoded while keys
				// are appended as given. For example, {a="x y", b=null} yields "a=x+y".
				if (dataMap.get(key) != null) {
					if (sb.length() > 0)
						sb.append("&");
					sb.append(key + "=" + URLEncoder.encode(dataMap.get(key).toString().toString(), "UTF-8"));
				}
			}
			return sb.toString();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	public static String fetchText(String url, String charset, boolean useCache) {
		String text = null;
		InputStream rs = null;
		HttpURLConnection connection = null;
		try {
	        connection = (HttpURLConnection) new URL(url).openConnection();
	        connection.setRequestMethod("GET");
	        connection.setConnectTimeout(30000);
	        connection.setUseCaches(useCache);
	        connection.setRequestProperty("Accept", "text/plain; text/html");
			int responseCode = connection.getResponseCode();
	        
	        // Any status other than 200, or any exception, leaves text null, so callers must check
	        // for null rather than "".
	        if (responseCode == HttpURLConnection.HTTP_OK){
				rs = connection.getInputStream();
				if (rs != null) {
					StringBuffer buf = new StringBuffer();
					String thisLine = null;
					BufferedReader br = new BufferedReader(
							new InputStreamReader(rs, charset));

					while ((thisLine = br.readLine()) != null) {
						buf.append(thisLine);
						// Lines are rejoined with CRLF whatever the server sent, so each line, the
						// last included, ends with "\r\n".
						buf.append("\r\n");
					}
					br.close();

					text = buf.toString();
				}
	        }
		}
		catch (Throwable e) {
			e.printStackTrace();
		}finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			
			try {
				if (connection != null)
					connection.disconnect();
			} catch (Exception e) {
			}
		}

		return text;
	}
	
	
	public static boolean download(String url, File outFile, boolean overwriteExisted, boolean useCache) {
		// Public entry point; the redirect budget starts at MAX_REDIRECTS, which is 20.
		return download(url, outFile, overwriteExisted, useCache, MAX_REDIRECTS);
	}

	private static final int MAX_REDIRECTS = 20;

	private static boolean download(String url, File outFile, boolean overwriteExisted, boolean useCache, int redirectsLeft) {
		boolean ret = false;
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection connection = null;
		// A null or empty url, including a redirect with no Location header, returns false before
		// any connection is opened.
		if (!TextUtils.isEmpty(url)) {
			// An existing file with overwriteExisted false returns true without a request, and
			// this check is repeated on every redirect hop.
			if (!overwriteExisted && outFile.exists())
				return true;
			try {
		        connection = (HttpURLConnection) new URL(url).openConnection();
		        connection.setRequestMethod("GET");
		        connection.setConnectTimeout(30000);
		        connection.setUseCaches(useCache);
				
				int responseCode = connection.getResponseCode();
				switch (responseCode) {
					case HttpURLConnection.HTTP_OK: {
						// The file is opened only after a 200 response, so other statuses leave an
						// existing file untouched.
						fos = new FileOutputStream(outFile);
						is = connection.getInputStream();
			            // Copies in 4096-byte chunks until read reports the end of the stream.
			            byte[] buffer = new byte[4096];
			            int readLen = 0;
			            while ((readLen = is.read(buffer)) > 0)
			                fos.write(buffer, 0, readLen);
			            ret = true;
					}
					break;
					// Each redirect re-enters download with the Location header, at most MAX_REDIRECTS
					// times in a row, after which it returns false. A missing header
					// gives a null url, which returns false. Any status other than 200, 301 or 302
					// also returns false.
					case HttpURLConnection.HTTP_MOVED_PERM:
					case HttpURLConnection.HTTP_MOVED_TEMP:
						String location=connection.getHeaderField("Location");
						// Example: starting from 20, the chain can follow 20 hops; once a call
						// receives 0 and gets another redirect, it returns false without
						// following.
						if (redirectsLeft > 0)
							ret = download(location, outFile, overwriteExisted, useCache, redirectsLeft - 1);
					break;
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
			}finally {
				try {
					if (is != null)
						is.close();
				} catch (Exception e) {
				}
				try {
					if (fos != null)
						fos.close();
				} catch (Exception e) {
				}
				try {
					if (connection != null)
						connection.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return ret;
	}
}

/*
 * Reads and writes text files and guesses the charset of a byte array. readFileText opens a file
 * and passes the stream to readStreamText. readStreamText reads at most maxReadBytes, detects the
 * charset through detectCharset using juniversalchardet, decodes line by line and strips a leading
 * byte-order mark. Failures are swallowed: the readers return "" and writeTextFile returns false.
 */
package app.music;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileTextUtils {
	/**
	 * Caps the buffer that readStreamText allocates at 1,048,576 bytes; input beyond that is not
	 * read.
	 */
	public static int maxReadBytes = 1024 * 1024;
	
	public static String readFileText(String path) {
		String nteXt = "";
		FileInputStream ss = null;
		try {
			ss = new FileInputStream(path);
			// Any failure, including a missing file, leaves the empty string as the result.
			nteXt = readStreamText(ss);
		} catch (Throwable e) {
		} finally {
			try {
				if (ss != null)
					ss.close();
			} catch (Exception e) {

			}
		}
		return nteXt;
	}

	public static String detectCharset(byte[] bytes) {
		String charsetName = "UTF-8";

		try {
			org.mozilla.universalchardet.UniversalDetector detector = new org.mozilla.universalchardet.UniversalDetector(null);
			detector.handleData(bytes, 0, bytes.length);
			detector.dataEnd();
			charsetName = detector.getDetectedCharset();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// A null or empty result from the detector falls back to UTF-8, so an empty byte array
		// also decodes as UTF-8.
		if (TextUtils.isEmpty(charsetName)) {
			charsetName = "UTF-8";
		}
		return charsetName;
	}
	
	public final static String LINE_SEPARATOR = System.getProperty("line.separator");
    public static String readStreamText(InputStream ss) {
		StringBuffer textBuffer = new StringBuffer();
		boolean firstLine = true;
		BufferedReader br = null;
		
		InputStream tmp = null;
		String text = "";
		String thisLine = null;
		try {
			// The buffer is sized from available() and capped at maxReadBytes, so a 3 MB file
			// yields only its first 1,048,576 bytes.
			int length = ss.available();
			if (length > maxReadBytes)
				length = maxReadBytes;
			else
				length = ss.available();
			byte[] total = new byte[length];
			ss.read(total);
			String charset = detectCharset(total);
			
			tmp = new ByteArrayInputStream(total);
			
			br = new BufferedReader(new InputStreamReader(tmp, charset));

            while ((thisLine = br.readLine()) != null) {
            	if (firstLine) {
	            	// Decoders keep a byte-order mark as the first character, so it is removed
	            	// from the first line only.
	            	if (thisLine.startsWith("\uFEFF") || thisLine.startsWith("\uFFFE"))
	            		thisLine = thisLine.substring(1);
	            	firstLine = false;
            	}
                
                textBuffer.append(thisLine);
                // Every line, the last included, gets the platform separator, so "a\r\nb" becomes
                // "a", separator, "b", separator.
                textBuffer.append(LINE_SEPARATOR);
            }
		} catch (Throwable e) {
		}finally {
			try {
				if (tmp != null)
					tmp.close();
			} catch (Exception e) {
			}
			
			try {
				if (br != null)
					br.close();
			} catch (Exception e) {
			}
		}

		text = textBuffer.toString();
		return text;
	}
	
	public static boolean writeTextFile(String path, String text, boolean overwriteExisted) {
		boolean success = false;
		File file = new File(path);
		// An existing file with overwriteExisted false counts as success without writing, so true
		// means the file exists, not that text was written.
		if (!overwriteExisted && file.exists()) return true;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			String charset = detectCharset(text.getBytes());
			text = new String(text.getBytes("UTF-8"), "UTF-8");
			// getBytes() with no argument encodes with the platform default charset.
			out.write((text).getBytes());
			success = true;
		} catch (Throwable e) {
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
		return success;
	}
	

	public static String getFileExtension(String path) {
		String extension = "";
		try {
			// Traces: "song.mp3" gives "mp3". "readme" has no dot, so i becomes 0 and the whole
			// path is returned. "name." clamps i to the last index and returns ".". An empty or
			// null path throws inside the try and returns "".
			int i = path.lastIndexOf('.');
			i++; // jump over '.'
			if (i < 0)
				extension = "";
			else {
				if (i > path.length() - 1)
					i = path.length() - 1;

				extension = path.substring(i);
			}
		} catch (Throwable e) {
		}
		return extension;
	}

}

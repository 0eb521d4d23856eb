/*
 * Computes and caches MD5 fingerprints of MP3 files by hashing a fixed-size block that starts at
 * the audio start byte reported by jaudiotagger. getFingerprint checks a path-keyed cache first,
 * calls computeFingerprint with a 163840-byte block, and stores only non-empty results. toHex
 * turns the digest bytes into lowercase hex. A non-mp3 extension or any failure gives an empty
 * string instead of an exception.
 */
package app.music;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Hashtable;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;

public class Mp3Fingerprint {
    /**
     * Keyed by the path string exactly as passed, so two spellings of the same file make two
     * entries.
     */
    public static Hashtable<String,String> fingerprintCache = new Hashtable<>();

    // MD5 of the first bytes of the audio data, skipping the tags.
    public static String computeFingerprint(String str, int i) {
        if (!FileTextUtils.getFileExtension(str).equalsIgnoreCase("mp3")) {
            return "";
        }
        InputStream inputStream = null;
        FileInputStream fileInputStream = null;
        try {
            // jaudiotagger parses the tags and header. A file that does not yield an
            // MP3AudioHeader fails the read or the cast and ends in the catch, which returns "".
            MP3AudioHeader mp3AudioHeader = (MP3AudioHeader) AudioFileIO.read(new File(str)).getAudioHeader();
            if (mp3AudioHeader == null) {
                return "";
            }
            long mp3StartByte = mp3AudioHeader.getMp3StartByte();
            MessageDigest instance = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(str);
            DigestInputStream digestInputStream = new DigestInputStream(fileInputStream, instance);
            inputStream = digestInputStream;
            // Moving the underlying channel skips the tag bytes without feeding them to the
            // digest, because the digest only updates on reads. This must happen before the read
            // below.
            fileInputStream.getChannel().position(mp3StartByte);
            // A single read call of up to i bytes; the digest covers exactly the bytes that this
            // call returns.
            digestInputStream.read(new byte[i], 0, i);
            String hex = toHex(digestInputStream.getMessageDigest().digest());
            try {
                digestInputStream.close();
            } catch (Exception e) {
            }
            try {
                fileInputStream.close();
            } catch (Exception e2) {
            }
            return hex;
        } catch (Throwable th) {
            try {
                th.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e4) {
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e5) {
                    }
                }
            }
            return "";
        }
    }

    public static String getFingerprint(String str) throws Exception {
        if (fingerprintCache.containsKey(str)) {
            return fingerprintCache.get(str);
        }
        // 163840 bytes is 160 × 1024.
        String computeFingerprint = computeFingerprint(str, 163840);
        // Empty results are not cached, so a file that fails is parsed and read again on every
        // call.
        if (!computeFingerprint.isEmpty()) {
            fingerprintCache.put(str, computeFingerprint);
        }
        return computeFingerprint;
    }

    public static String toHex(byte[] bArr) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bArr.length; i++) {
            // Example for byte 0xAB (-85): (-85 >> 4) & 15 = 10 gives 'a', and -85 & 15 = 11 gives
            // 'b'. The mask drops sign extension, and a 16-byte MD5 becomes 32 characters.
            stringBuffer.append(Character.forDigit((bArr[i] >> 4) & 15, 16));
            stringBuffer.append(Character.forDigit(bArr[i] & 15, 16));
        }
        return stringBuffer.toString();
    }
}

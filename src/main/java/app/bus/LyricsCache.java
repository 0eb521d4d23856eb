/*
 * Keeps lyric files in a "lyrics" folder under the app's external files directory, naming each
 * cached file by a content hash of the audio file plus the lyric extension, and also builds the
 * path of a lyric file sitting beside the audio file. computeFileHash derives that hash and
 * memoizes it per path in hashCache, so getCachePath and deleteCachedLyrics reuse the first
 * result. Each cached file name can have a companion ".sync" file holding a timing offset, read by
 * readSyncOffset and written or removed by writeSyncOffset and deleteCacheFile. When the directory
 * can't be resolved, lyricsDir becomes an empty string and built paths start with "/".
 */
package app.bus;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Hashtable;

import kotlin.jvm.internal.Intrinsics;
import app.lyrics2.LyricFile;
import app.lyrics2.LyricFormat;
import app.music.FileTextUtils;
import app.music.Mp3Fingerprint;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.flac.FlacAudioHeader;

public class LyricsCache {
    /**
     * Keyed by the audio path string exactly as passed; only non-empty hashes are stored, so a
     * path whose hashing failed is hashed again on the next call.
     */
    public static Hashtable<String, String> hashCache;
    public static String lyricsDir;

    static {
        boolean exists;
        File file;
        try {
            lyricsDir = AppEnvironment.getInstance().getContext().getExternalFilesDir(null).getAbsolutePath() + "/lyrics";
            boolean hasDir = false;
            String dir = lyricsDir;
            if (dir != null && !TextUtils.isEmpty(dir)) {
                try {
                    exists = new File(lyricsDir).exists();
                } catch (Throwable e) {
                    exists = false;
                }
                boolean dirExists = exists;
                String currentDir = lyricsDir;
                if (currentDir != null && !TextUtils.isEmpty(currentDir)) {
                    hasDir = true;
                }
                if (!dirExists && hasDir) {
                    try {
                        file = new File(lyricsDir);
                    } catch (Throwable e) {
                        file = null;
                        e.printStackTrace();
                        lyricsDir = "";
                    }
                    if (file != null) {
                        try {
                            file.mkdirs();
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            lyricsDir = "";
        }
        hashCache = new Hashtable<>();
    }

    /**
     * Removes both the cached lyric file for this format and the ".sync" file named after it, e.g.
     * <dir>/<hash>.<ext> and <dir>/<hash>.<ext>.sync; getting the hash can throw
     * IllegalArgumentException when none can be found.
     */
    public static synchronized void deleteCachedLyrics(String path, LyricFormat lyricFormat) {
        String cachePath = getCachePath(path, lyricFormat);
        if (cachePath != null && !TextUtils.isEmpty(cachePath)) {
            try {
                File file = new File(cachePath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Throwable ignored) {
            }
        }
        deleteCacheFile(new File(cachePath).getName());
    }

    /**
     * Takes a cache file name rather than a path and deletes <lyricsDir>/<name>.sync; returns true
     * only when that file existed and was deleted.
     */
    public static synchronized boolean deleteCacheFile(String name) {
        File file;
        boolean deleted = false;
        String syncFilePath = getSyncFilePath(name);
        if (syncFilePath != null && !TextUtils.isEmpty(syncFilePath)) {
            try {
                file = new File(syncFilePath);
            } catch (Throwable ignored) {
                file = null;
            }
            if (file != null && file.exists()) {
                deleted = file.delete();
            }
        }
        return deleted;
    }

    /**
     * The audio path is only checked for being non-empty; the file name comes from the hash alone,
     * so two paths with the same content hash share one cache file. Returns an empty string for an
     * empty path or hash or for LyricFormat.NONE.
     */
    public static String buildCachePath(String path, String hash, LyricFormat lyricFormat) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(hash) && lyricFormat != LyricFormat.NONE) {
            String extensionOf = LyricFile.extensionOf(lyricFormat);
            StringBuilder sb = new StringBuilder();
            sb.append(lyricsDir).append("/").append(hash).append(".");
            sb.append(extensionOf.toLowerCase());
            return sb.toString();
        }
        return "";
    }

    public static String getCachePath(String path, LyricFormat lyricFormat) {
        return buildCachePath(path, computeFileHash(path), lyricFormat);
    }

    /**
     * Chooses the hash by extension: mp3 files use Mp3Fingerprint over 102400 bytes, FLAC files
     * use the MD5 stored in the FLAC header, and other files get an MD5 of their trailing bytes.
     * Any of these that yields an empty string falls back to the file name, and if that is empty
     * too the method throws IllegalArgumentException.
     */
    public static String computeFileHash(final String path) {
        String hash;
        if (hashCache.containsKey(path)) {
            return hashCache.get(path);
        }
        String fileExtension = FileTextUtils.getFileExtension(path).toLowerCase();
        boolean equals = "mp3".equals(fileExtension);
        int nameStart = 0;
        String nameHash = "";
        if (equals) {
            hash = Mp3Fingerprint.computeFingerprint(path, 102400);
        } else if ("flac".equals(fileExtension)) {
            Hashtable<String, String> flacHashes = Mp3Fingerprint.fingerprintCache;
            if (FileTextUtils.getFileExtension(path).equalsIgnoreCase("flac")) {
                try {
                    FlacAudioHeader audioHeader = (FlacAudioHeader) AudioFileIO.read(new File(path)).getAudioHeader();
                    if (audioHeader != null) {
                        hash = audioHeader.getMd5();
                    } else {
                        hash = "";
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    hash = "";
                }
            } else {
                hash = "";
            }
        } else {
            // Files shorter than 100 KiB, including missing ones whose length reads as 0, get no
            // content hash and go straight to the name fallback.
            long length = new File(path).length();
            if (length >= 102400) {
                // only the last 100 KiB of the file is hashed
                int skip = (int) (length - 102400);
                File file = new File(path);
                InputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                } catch (Throwable ignored) {
                }
                try {
                    byte[] buffer = new byte[8192];
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    // If opening the stream failed, this null check throws inside the try, so the
                    // hash becomes empty and the name fallback is used.
                    Intrinsics.checkNotNull(inputStream);
                    inputStream.skip(skip);
                    int read = inputStream.read(buffer, 0, 8192);
                    while (read > 0) {
                        messageDigest.update(buffer, 0, read);
                        read = inputStream.read(buffer, 0, 8192);
                    }
                    byte[] digest = messageDigest.digest();
                    hash = Mp3Fingerprint.toHex(digest);
                    Intrinsics.checkNotNullExpressionValue(hash, "encode(digest)");
                } catch (Throwable ignored) {
                    hash = "";
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else {
                hash = "";
            }
        }
        if (TextUtils.isEmpty(hash)) {
            // fall back to the MD5 of the lower-cased file name
            String fileName = "";
            try {
                int afterSlash = path.lastIndexOf(47) + 1;
                if (afterSlash >= 0) {
                    nameStart = afterSlash;
                }
                // The start index is clamped to the last character; for an empty path substring
                // throws, fileName stays empty, and the method ends by throwing.
                fileName = path.substring(nameStart > path.length() - 1 ? path.length() - 1 : nameStart);
            } catch (Throwable ignored) {
            }
            String lowerName = fileName.toLowerCase();
            Hashtable<String, String> nameHashes = Mp3Fingerprint.fingerprintCache;
            if (!TextUtils.isEmpty(lowerName)) {
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    messageDigest.update(lowerName.getBytes("utf-8"));
                    nameHash = Mp3Fingerprint.toHex(messageDigest.digest());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            hash = nameHash;
        }
        // Every path that reaches a non-empty result is memoized here.
        if (!TextUtils.isEmpty(hash)) {
            hashCache.put(path, hash);
            return hash;
        }
        throw new IllegalArgumentException(Intrinsics.stringPlus("There is no hash for ", path));
    }

    /**
     * lyricsDir isn't checked here: when it is empty the result is "/<name>.sync".
     */
    public static String getSyncFilePath(String name) {
        return lyricsDir + "/" + name + ".sync";
    }

    /**
     * Places the lyric file beside the audio file under the audio's base name, e.g. "/music/a.mp3"
     * gives dir "/music", base "a", and "/music/a." plus the format's lower-cased extension; a
     * name with no dot, or whose last dot lies in a directory part such as "/m.x/a", keeps the
     * whole name as its base.
     */
    public static String getUserFilePath(String path, LyricFormat lyricFormat) {
        String dir;
        String baseName = "";
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String lineSeparator = FileTextUtils.LINE_SEPARATOR;
        try {
            int lastIndexOf = path.lastIndexOf(47);
            dir = lastIndexOf >= 0 ? path.substring(0, lastIndexOf) : "";
        } catch (Throwable ignored) {
            dir = "";
        }
        String extensionOf = LyricFile.extensionOf(lyricFormat);
        StringBuilder sb = new StringBuilder();
        try {
            int lastSlash = path.lastIndexOf(47);
            int start = lastSlash > 0 ? lastSlash < path.length() ? lastSlash + 1 : lastSlash : 0;
            int lastDot = path.lastIndexOf(46);
            if (lastDot <= 0 || start > lastDot) {
                lastDot = path.length();
            }
            baseName = path.substring(start, lastDot);
        } catch (Throwable ignored) {
        }
        sb.append(baseName);
        sb.append(".");
        sb.append(extensionOf.toLowerCase());
        return dir + "/" + sb.toString();
    }

    /**
     * Returns 0 when the sync file is missing, holds only blank or "#" lines, or its first content
     * line isn't a valid long; read errors are printed and also give 0.
     */
    public static long readSyncOffset(String name) {
        File file = new File(getSyncFilePath(name));
        long offset = 0L;
        if (!file.exists()) {
            return 0L;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            // the first line that is neither blank nor a '#' comment holds the offset
            String line = reader.readLine();
            while (line != null) {
                line = line.trim();
                if (line.length() != 0 && !line.startsWith("#")) {
                    break;
                }
                line = reader.readLine();
            }
            if (line != null && line.length() != 0) {
                try {
                    offset = Long.parseLong(line);
                } catch (NumberFormatException ignored) {
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return offset;
    }

    /**
     * An offset of 0 is stored as no file at all, which readSyncOffset reads back as 0; any other
     * value is written as decimal text.
     */
    public static synchronized boolean writeSyncOffset(String name, long offset) {
        String syncFilePath = getSyncFilePath(name);
        if (TextUtils.isEmpty(syncFilePath)) {
            return false;
        }
        if (offset == 0) {
            return deleteCacheFile(name);
        }
        return FileTextUtils.writeTextFile(syncFilePath, String.valueOf(offset), true);
    }
}

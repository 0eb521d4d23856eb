/*
 * Collects lyrics for a song in three formats, ASS, LRC and plain text, and hands them to a
 * callback in that order. Each slot takes the first non-empty source: the hash-named cache files
 * from LyricsCache, then files beside the audio file, then embedded tag lyrics slotted by detected
 * format. For mp3 and FLAC files with a slot still empty, LyricsClient and then LyricFetcher are
 * asked when remote lookup is enabled and the song isn't listed. That list of song IDs lives in
 * AppPreferences as a comma-separated string, is parsed lazily once into songIds, and is rewritten
 * after every add or remove.
 */
package app.bus;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.text.StringsKt;
import app.lyrics2.LyricData;
import app.lyrics2.LyricFetcher;
import app.lyrics2.LyricFile;
import app.lyrics2.LyricFormat;
import app.lyrics2.LyricFormatDetector;
import app.lyrics2.LyricsClient;
import app.lyrics2.ReloadLyricCallback;
import app.lyrics2.SaveLyricCallback;
import app.lyrics2.ShowLyricCallback;
import app.music.model.Song;
import app.music.CrashLogger;
import app.music.ErrorReporter;
import app.music.FileTextUtils;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

public final class LyricsRepository {
    public static final Companion companion = new Companion(null);
    /**
     * Created eagerly, so the locked branch of getInstance only runs if this field is later set to
     * null.
     */
    public static volatile LyricsRepository instance = new LyricsRepository(null);
    /**
     * Set by the first loadSongIds call under the class lock, so the preference string is parsed
     * once per process; later changes go through songIds directly.
     */
    public static boolean loaded;
    /**
     * Always replaced by a new list rather than mutated; it can hold duplicates and zeros coming
     * from unparseable entries.
     */
    public static List<Long> songIds;

    public static final class Companion {
        /**
         * Double-checked locking on the volatile field: the unlocked read is the fast path, and
         * the re-read under the lock stops two threads from each creating an instance.
         */
        public static LyricsRepository getInstance() {
            LyricsRepository currentInstance = LyricsRepository.instance;
            if (currentInstance == null) {
                synchronized (LyricsRepository.class) {
                    currentInstance = LyricsRepository.instance;
                    if (currentInstance == null) {
                        currentInstance = new LyricsRepository(null);
                        LyricsRepository.instance = currentInstance;
                    }
                }
            }
            return currentInstance;
        }

        public Companion(DefaultConstructorMarker marker) {
        }
    }

    static {
        songIds = java.util.Collections.emptyList();
    }

    public LyricsRepository(DefaultConstructorMarker marker) {
    }

    public static LyricsRepository getInstance() {
        return Companion.getInstance();
    }

    /**
     * Appends without removing duplicates and saves at once, returning the new count; e.g. stored
     * [5, 7] plus songs with IDs 7 and 9 gives [5, 7, 7, 9] and returns 4.
     */
    public final int addSongIds(List<Song> list) {
        Intrinsics.checkNotNullParameter(list, "songs");
        loadSongIds();
        List currentIds = songIds;
        Collection newIds = new ArrayList(list.size());
        Iterator<Song> itr = list.iterator();
        while (itr.hasNext()) {
            newIds.add(Long.valueOf(itr.next().songId));
        }
        songIds = CollectionsKt.toList(CollectionsKt.plus(currentIds, (Iterable) newIds));
        saveSongIds();
        return songIds.size();
    }

    /**
     * Does blocking file, tag and possibly network work, then calls function3 with (ass, lrc,
     * txt); a slot no source supplied is passed as an empty string.
     */
    public final void loadLyrics(final Song song, final Function3<? super String, ? super String, ? super String, Unit> function3) {
        LyricFormat assFormat = LyricFormat.ASS;
        LyricFormat txtFormat = LyricFormat.TXT;
        LyricFormat lrcFormat = LyricFormat.LRC;
        Intrinsics.checkNotNullParameter(song, "song");
        String songAssLyricsStr;
        String songLrcLyricsStr;
        String songTxtLyricsStr;
        if ("".length() != 0 && "".length() != 0) {
            songTxtLyricsStr = "";
            songAssLyricsStr = "";
            songLrcLyricsStr = "";
        } else {
            LyricFormatDetector cacheDetector = LyricFormatDetector.INSTANCE;
            String assFromCache = "";
            String lrcFromCache = "";
            String txtFromCache = "";
            // The three cache reads share one try, so a failure on an earlier format leaves the
            // later formats empty as well; the error is reported, not rethrown.
            try {
                String ass = FileTextUtils.readFileText(LyricsCache.getCachePath(song.path, assFormat));
                Intrinsics.checkNotNullExpressionValue(ass, "getTextFileContent(\n    …csType.ASS)\n            )");
                assFromCache = ass;
                String lrc = FileTextUtils.readFileText(LyricsCache.getCachePath(song.path, lrcFormat));
                Intrinsics.checkNotNullExpressionValue(lrc, "getTextFileContent(\n    …csType.LRC)\n            )");
                lrcFromCache = lrc;
                String txt = FileTextUtils.readFileText(LyricsCache.getCachePath(song.path, txtFormat));
                Intrinsics.checkNotNullExpressionValue(txt, "getTextFileContent(\n    …csType.TXT)\n            )");
                txtFromCache = txt;
            } catch (Throwable th) {
                CrashLogger crashLogger = CrashLogger.INSTANCE;
                ErrorReporter.report(th, "getLyricsFromCacheDir: ", "g", "tag");
            }
            Intrinsics.checkNotNullParameter(assFromCache, "ass");
            Intrinsics.checkNotNullParameter(lrcFromCache, "lrc");
            Intrinsics.checkNotNullParameter(txtFromCache, "txt");
            songAssLyricsStr = "".length() != 0 ? "" : assFromCache;
            songLrcLyricsStr = "".length() != 0 ? "" : lrcFromCache;
            songTxtLyricsStr = "".length() != 0 ? "" : txtFromCache;
        }
        LyricFormatDetector userFileDetector = LyricFormatDetector.INSTANCE;
        String assFromUser = "";
        String lrcFromUser = "";
        String txtFromUser = "";
        // Files beside the audio are accepted for ASS and LRC only when LyricFormatDetector
        // recognises their content as that format; the text file is taken as it is.
        try {
            String ass = FileTextUtils.readFileText(LyricsCache.getUserFilePath(song.path, assFormat));
            Intrinsics.checkNotNullExpressionValue(ass, "getTextFileContent(\n    …csType.ASS)\n            )");
            assFromUser = ass;
            if (LyricFormatDetector.detectFormat(assFromUser) != assFormat) {
                assFromUser = "";
            }
            String lrc = FileTextUtils.readFileText(LyricsCache.getUserFilePath(song.path, lrcFormat));
            Intrinsics.checkNotNullExpressionValue(lrc, "getTextFileContent(\n    …csType.LRC)\n            )");
            lrcFromUser = lrc;
            if (LyricFormatDetector.detectFormat(lrcFromUser) != lrcFormat) {
                lrcFromUser = "";
            }
            String txt = FileTextUtils.readFileText(LyricsCache.getUserFilePath(song.path, txtFormat));
            Intrinsics.checkNotNullExpressionValue(txt, "getTextFileContent(\n    …csType.TXT)\n            )");
            txtFromUser = txt;
        } catch (Throwable th) {
            CrashLogger crashLogger = CrashLogger.INSTANCE;
            ErrorReporter.report(th, "getLyricsFromUserFile: ", "g", "tag");
        }
        Intrinsics.checkNotNullParameter(assFromUser, "ass");
        Intrinsics.checkNotNullParameter(lrcFromUser, "lrc");
        Intrinsics.checkNotNullParameter(txtFromUser, "txt");
        // A cached value takes priority; the user file only fills a slot the cache left empty.
        if (songAssLyricsStr.length() == 0) {
            songAssLyricsStr = assFromUser;
        }
        if (songLrcLyricsStr.length() == 0) {
            songLrcLyricsStr = lrcFromUser;
        }
        if (songTxtLyricsStr.length() == 0) {
            songTxtLyricsStr = txtFromUser;
        }
        LyricFormatDetector tagDetector = LyricFormatDetector.INSTANCE;
        String tagLyrics = "";
        try {
            Tag tag = AudioFileIO.read(new File(song.path)).getTag();
            if (tag != null) {
                String lyrics = tag.getFirst(FieldKey.LYRICS);
                Intrinsics.checkNotNullExpressionValue(lyrics, "tag.getFirst(FieldKey.LYRICS)");
                tagLyrics = lyrics;
            }
            // When the tag text lacks the detector's line separator, carriage returns are turned
            // into it, so text using bare CR line breaks is split into lines before format
            // detection.
            if (!TextUtils.isEmpty(tagLyrics)) {
                String lineSeparator = LyricFormatDetector.LINE_SEPARATOR;
                if (!tagLyrics.contains(lineSeparator)) {
                    tagLyrics = tagLyrics.replace("\r", lineSeparator);
                }
            }
        } catch (Throwable th) {
            CrashLogger crashLogger = CrashLogger.INSTANCE;
            ErrorReporter.report(th, "getLyricsFromTag: ", "g", "tag");
        }
        LyricFormatDetector formatDetector = LyricFormatDetector.INSTANCE;
        LyricFormat tagLyricType = LyricFormatDetector.detectFormat(tagLyrics);
        Intrinsics.checkNotNullParameter(tagLyrics, "tagLyrics");
        Intrinsics.checkNotNullParameter(tagLyricType, "ltype");
        // Tag lyrics fill at most one slot: ordinal 1 the ASS slot, 2 the LRC slot, 3 the text
        // slot, each only while still empty; any other ordinal leaves the tag text unused.
        int ordinal = tagLyricType.ordinal();
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal == 3 && songTxtLyricsStr.length() == 0) {
                    songTxtLyricsStr = tagLyrics;
                }
            } else if (songLrcLyricsStr.length() == 0) {
                songLrcLyricsStr = tagLyrics;
            }
        } else if (songAssLyricsStr.length() == 0) {
            songAssLyricsStr = tagLyrics;
        }
        String parseFileExtName = FileTextUtils.getFileExtension(song.path);
        Intrinsics.checkNotNullExpressionValue(parseFileExtName, "parseFileExtName(song.path)");
        String extension = parseFileExtName.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(extension, "(this as java.lang.String).toLowerCase()");
        // Only mp3 and FLAC files, compared in lower case, go on to remote lookup; every other
        // file returns the local results here.
        if (!Intrinsics.areEqual("mp3", extension) && !Intrinsics.areEqual("flac", extension)) {
            function3.invoke(songAssLyricsStr, songLrcLyricsStr, songTxtLyricsStr);
            return;
        }
        AppPreferences preferences;
        // Remote lookup needs a configured lyrics server, the preference turned on, and the song
        // absent from songIds; with short-circuit evaluation the preference and the ID list are
        // read only when the earlier checks pass.
        boolean useServer = RemoteConfigManager.Companion.getInstance().hasLyricsServer()
                && (preferences = AppPreferences.instanceHolder.get()).useLyricsServer.getValue(preferences, AppPreferences.properties[39])
                && !containsSong(song);
        String assResult;
        String lrcResult;
        String txtResult;
        // LyricsClient is skipped when all three slots are already filled or remote lookup is off.
        if (songAssLyricsStr.length() != 0 && songLrcLyricsStr.length() != 0 && songTxtLyricsStr.length() != 0 || !useServer) {
            txtResult = songTxtLyricsStr;
            lrcResult = songLrcLyricsStr;
            assResult = songAssLyricsStr;
        } else {
            boolean isMissAss = songAssLyricsStr.length() == 0;
            boolean isMissLrc = songLrcLyricsStr.length() == 0;
            boolean isMissTxt = songTxtLyricsStr.length() == 0;
            final ObjectRef<String> serverAssLyricsStr = new ObjectRef();
            serverAssLyricsStr.element = "";
            final ObjectRef<String> serverLrcLyricsStr = new ObjectRef();
            serverLrcLyricsStr.element = "";
            final ObjectRef<String> serverTxtLyricsStr = new ObjectRef();
            serverTxtLyricsStr.element = "";
            // Only missing formats are requested; each callback gets its ObjectRef, the refs are
            // read right after the calls, and an exception from one request skips the requests
            // after it.
            try {
                if (isMissAss) {
                    LyricsClient lyricsClient = LyricsClient.INSTANCE;
                    LyricFile assFile = new LyricFile(assFormat);
                    SaveLyricCallback assCallback = new SaveLyricCallback(serverAssLyricsStr);
                    lyricsClient.fetchLyrics(song, assFile, true, assCallback);
                }
                if (isMissLrc) {
                    LyricsClient.INSTANCE.fetchLyrics(song, new LyricFile(lrcFormat), true, new ShowLyricCallback(serverLrcLyricsStr));
                }
                if (isMissTxt) {
                    LyricsClient.INSTANCE.fetchLyrics(song, new LyricFile(txtFormat), true, new ReloadLyricCallback(serverTxtLyricsStr));
                }
            } catch (Throwable th) {
                CrashLogger crashLogger = CrashLogger.INSTANCE;
                ErrorReporter.report(th, "getLyricsFromServer: ", "g", "tag");
            }
            assResult = (String) serverAssLyricsStr.element;
            lrcResult = (String) serverLrcLyricsStr.element;
            txtResult = (String) serverTxtLyricsStr.element;
            Intrinsics.checkNotNullParameter(assResult, "ass");
            Intrinsics.checkNotNullParameter(lrcResult, "lrc");
            Intrinsics.checkNotNullParameter(txtResult, "txt");
            // Local values are put back over the remote ones, so a slot found locally keeps its
            // local text.
            if (songAssLyricsStr.length() != 0) {
                assResult = songAssLyricsStr;
            }
            if (songLrcLyricsStr.length() != 0) {
                lrcResult = songLrcLyricsStr;
            }
            if (songTxtLyricsStr.length() != 0) {
                txtResult = songTxtLyricsStr;
            }
        }
        // A second remote source covers only LRC and text, and only while one of them is still
        // empty; ASS gets no further fallback.
        if ((lrcResult.length() == 0 || txtResult.length() == 0) && useServer) {
            LyricFetcher lyricFetcher = new LyricFetcher(song.path);
            LyricData songData = lyricFetcher.lyric;
            if (lrcResult.length() == 0 && songData != null) {
                lrcResult = (String) songData.lyricsSync;
                Intrinsics.checkNotNullExpressionValue(lrcResult, "songData.lyrics_sync");
                // A non-empty fetched value is written to the hash-named cache file so later calls
                // find it in the cache, and the ".sync" file for that name is deleted so no
                // earlier offset applies to the new text.
                String cachePath = LyricsCache.getCachePath(song.path, lrcFormat);
                if (lyricFetcher.lyric != null && !TextUtils.isEmpty(cachePath) && !TextUtils.isEmpty((String) lyricFetcher.lyric.lyricsSync)) {
                    FileTextUtils.writeTextFile(cachePath, (String) lyricFetcher.lyric.lyricsSync, false);
                }
                LyricsCache.deleteCacheFile(new File(cachePath).getName());
            }
            if (txtResult.length() == 0 && songData != null) {
                txtResult = (String) songData.lyricsText;
                Intrinsics.checkNotNullExpressionValue(txtResult, "songData.lyrics_text");
                // Same steps for plain text, using the text format's cache path.
                String cachePath2 = LyricsCache.getCachePath(song.path, txtFormat);
                if (lyricFetcher.lyric != null && !TextUtils.isEmpty(cachePath2) && !TextUtils.isEmpty((String) lyricFetcher.lyric.lyricsText)) {
                    FileTextUtils.writeTextFile(cachePath2, (String) lyricFetcher.lyric.lyricsText, false);
                }
                LyricsCache.deleteCacheFile(new File(cachePath2).getName());
            }
        }
        function3.invoke(assResult, lrcResult, txtResult);
    }

    /**
     * Linear scan over songIds after making sure they are loaded; true when any stored ID equals
     * song.songId.
     */
    public final boolean containsSong(Song song) {
        Object obj;
        Intrinsics.checkNotNullParameter(song, "song");
        loadSongIds();
        Iterator<Long> itr = songIds.iterator();
        while (true) {
            if (itr.hasNext()) {
                obj = itr.next();
                if (((Number) obj).longValue() == song.songId) {
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        return obj != null;
    }

    /**
     * Runs its body once under the class lock; each comma-separated part that is empty or not a
     * valid long becomes 0, e.g. "12, 34,,x" becomes [12, 0, 0, 0] because " 34" keeps its space.
     * An empty or whitespace-only preference gives an empty list.
     */
    public final void loadSongIds() {
        synchronized (LyricsRepository.class) {
        if (!loaded) {
            loaded = true;
            Iterable parsedIds;
            AppPreferences preferences = AppPreferences.instanceHolder.get();
            String blockSongIdsString = preferences.blockLyricsServerSongIdsString.getValue(preferences, AppPreferences.properties[23]);
            ArrayList idList = null;
            String trim = blockSongIdsString != null ? StringsKt.trim((CharSequence) blockSongIdsString).toString() : null;
            if (TextUtils.isEmpty(trim)) {
                parsedIds = java.util.Collections.emptyList();
            } else {
                if (trim != null) {
                    Iterable parts = StringsKt.split(trim, new String[]{","}, false, 0);
                    idList = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
                    for (String songIdStr : (Iterable<String>) parts) {
                        long songId = 0;
                        if (songIdStr != null && songIdStr.length() != 0) {
                            try {
                                songId = Long.parseLong(songIdStr);
                            } catch (NumberFormatException ignored) {
                            }
                        }
                        idList.add(Long.valueOf(songId));
                    }
                }
                parsedIds = idList == null ? java.util.Collections.emptyList() : idList;
            }
            songIds = CollectionsKt.toList(parsedIds);
        }
        }
    }

    /**
     * Kotlin's minus drops every occurrence of each given ID; e.g. [5, 7, 7, 9] minus a song with
     * ID 7 gives [5, 9] and returns 2.
     */
    public final int removeSongIds(List<Song> list) {
        Intrinsics.checkNotNullParameter(list, "songs");
        loadSongIds();
        List currentIds = songIds;
        Collection removedIds = new ArrayList(list.size());
        Iterator<Song> itr = list.iterator();
        while (itr.hasNext()) {
            removedIds.add(Long.valueOf(itr.next().songId));
        }
        songIds = CollectionsKt.toList(CollectionsKt.minus(currentIds, (Iterable) removedIds));
        saveSongIds();
        return songIds.size();
    }

    /**
     * Writes songIds back as comma-joined text with no length limit, the form loadSongIds parses;
     * an empty list is stored as an empty string.
     */
    public final void saveSongIds() {
        AppPreferences preferences = AppPreferences.instanceHolder.get();
        List<Long> currentIds = songIds;
        String joined = currentIds.isEmpty() ? "" : CollectionsKt.joinToString(currentIds, ",", "", "", -1, "...", LongToStringMapper.INSTANCE);
        preferences.blockLyricsServerSongIdsString.setValue(preferences, AppPreferences.properties[23], joined);
    }
}

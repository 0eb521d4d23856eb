package app.lyrics2;

import android.text.TextUtils;

import java.util.regex.Pattern;

/** Tells ASS, LRC and plain-text lyrics apart. */
public final class LyricFormatDetector {
    public static final LyricFormatDetector INSTANCE = new LyricFormatDetector();
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final Pattern TIME_TAG = Pattern.compile("\\[\\d+:\\d\\d[.:]\\d\\d\\d?\\]");

    /** ASS when the text holds an ASS script header, LRC when it holds time tags, TXT otherwise; NONE for empty text. */
    public static LyricFormat detectFormat(String text) {
        if (TextUtils.isEmpty(text) || text.trim().isEmpty()) {
            return LyricFormat.NONE;
        }
        if (text.contains("[Script Info]")) {
            return LyricFormat.ASS;
        }
        return TIME_TAG.matcher(text).find() ? LyricFormat.LRC : LyricFormat.TXT;
    }
}

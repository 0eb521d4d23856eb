/*
 * Holds one lyric file's format, text and name, and maps a format to its file extension.
 */
package app.lyrics2;

public class LyricFile {

    public LyricFormat format = LyricFormat.NONE;
    public String text = "";
    public String name = "";

    public LyricFile() {}

    /**
     * NONE, like any unmatched value, yields an empty extension.
     */
    public static String extensionOf(LyricFormat format) {
        return format == LyricFormat.ASS ? "ass" :
                format == LyricFormat.LRC ? "lrc" :
                        format == LyricFormat.TXT ? "txt" : "";
    }

    public LyricFile(LyricFormat format) {
        this.format = format;
    }
}

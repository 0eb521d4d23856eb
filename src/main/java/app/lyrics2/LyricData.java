package app.lyrics2;

/** Lyrics of one song as the lyrics server returns them: synced (LRC) and plain text. */
public final class LyricData {
    public String path;
    public String title;
    public String artist;
    public String lyricsSync;
    public String lyricsText;
}

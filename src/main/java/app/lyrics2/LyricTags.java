/*
 * Holds the log tag taken from LyricsClient's simple name.
 */
package app.lyrics2;

public final class LyricTags {

    public static final String TAG = LyricsClient.class.getSimpleName();
}

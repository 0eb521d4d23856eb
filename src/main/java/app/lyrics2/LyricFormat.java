/*
 * Lists the lyric file formats, with NONE meaning no format.
 */
package app.lyrics2;

public enum LyricFormat {
    NONE, ASS, LRC, TXT
}

/*
 * Holds a log tag equal to LyricsEditorViewModel's simple class name.
 */
package app.lyrics;

public final class LyricsTags {
  public static final String TAG = LyricsEditorViewModel.class.getSimpleName();
}

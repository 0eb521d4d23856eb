/*
 * Gives the lyrics editor a zero-argument callback that puts the activity's clearedText back into
 * the search input field.
 */
package app.lyrics;

import app.databinding.SearchFormBinding;

import com.dravador.musicat.ui.library.lyrics.LyricsEditorActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LyricsTextRestorer extends Lambda<Unit> implements Function0<Unit> {
  public final LyricsEditorActivity activity;

  public LyricsTextRestorer(LyricsEditorActivity activity) {
    // The 0 passed to Lambda is its arity and matches Function0.
    super(0);
    this.activity = activity;
  }

  @Override
  public Unit invoke() {
    LyricsEditorActivity activity = this.activity;
    SearchFormBinding binding = activity.vb;
    binding.searchInput.setText(activity.clearedText);
    return Unit.INSTANCE;
  }
}

package app.lyrics;

import app.databinding.SearchFormBinding;

import com.dravador.musicat.ui.library.lyrics.LyricsEditorActivity;

import ha.m_2;
import app.callback.a_2;
import ta.g_2;

public final class LyricsTextRestorer extends g_2 implements a_2 {
  public final LyricsEditorActivity activity;

  public LyricsTextRestorer(LyricsEditorActivity activity) {
    super(0);
    this.activity = activity;
  }

  @Override
  public Object a() {
    LyricsEditorActivity activity = this.activity;
    SearchFormBinding binding = activity.binding;
    binding.searchInput.setText(activity.initialText);
    return m_2.a;
  }
}

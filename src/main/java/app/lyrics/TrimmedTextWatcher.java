/*
 * Stores the trimmed text of an edit field as the lyrics provider name preference after each
 * change.
 */
package app.lyrics;

import android.text.Editable;
import android.text.TextWatcher;

import app.bus.AppPreferences;

public final class TrimmedTextWatcher implements TextWatcher {
  @Override
  public void afterTextChanged(Editable total) {
    AppPreferences preferences = AppPreferences.getInstance();
    String s = String.valueOf(total).trim();
    // Runs on every edit, so the stored preference always matches the current trimmed field text.
    preferences.lyricsProviderName.setValue(preferences, AppPreferences.properties[53], s);
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
  }

  @Override
  public void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
  }
}

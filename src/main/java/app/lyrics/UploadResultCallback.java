/*
 * Reports the end of a lyrics upload. It shows a success or failure toast on the main looper, then
 * re-enables the editor's input and hides its progress.
 */
package app.lyrics;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.bus.PlaylistStrings;
import app.music.ToastPoster;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.library.lyrics.LyricsEditorActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UploadResultCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
  public final LyricsEditorActivity activity;

  public UploadResultCallback(LyricsEditorActivity activity) {
    super(1);
    this.activity = activity;
  }

  @Override
  public Unit invoke(Boolean value) {
    // Unboxes the result to pick the string, so a null argument would throw here before the input
    // is re-enabled.
    String string = PlaylistStrings.getString(((Boolean) value).booleanValue() ? R.string.ledit_upload_ok : R.string.ledit_upload_fail);
    // An empty string posts no toast, but the input and progress are still restored.
    if (!TextUtils.isEmpty(string)) {
      ToastPoster.postToast(string, 1, 17, new Handler(Looper.getMainLooper()));
    }
    LyricsEditorActivity lyricsEditorActivity = this.activity;
    lyricsEditorActivity.setInputEnabled(true);
    this.activity.showProgress(false);
    return Unit.INSTANCE;
  }
}

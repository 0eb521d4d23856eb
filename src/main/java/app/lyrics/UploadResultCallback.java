package app.lyrics;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.bus.PlaylistStrings;
import app.music.ToastPoster;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.library.lyrics.LyricsEditorActivity;

import ha.m_2;
import app.callback.l_2;
import ta.g_2;

public final class UploadResultCallback extends g_2 implements l_2 {
  public final LyricsEditorActivity activity;

  public UploadResultCallback(LyricsEditorActivity activity) {
    super(1);
    this.activity = activity;
  }

  @Override
  public Object m(Object value) {
    String string = PlaylistStrings.getString(((Boolean) value).booleanValue() ? R.string.ledit_upload_ok : R.string.ledit_upload_fail);
    if (!TextUtils.isEmpty(string)) {
      ToastPoster.postToast(string, 1, 17, new Handler(Looper.getMainLooper()));
    }
    LyricsEditorActivity lyricsEditorActivity = this.activity;
    lyricsEditorActivity.setInputEnabled(true);
    this.activity.showProgress(false);
    return m_2.a;
  }
}

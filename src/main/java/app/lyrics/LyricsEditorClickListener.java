/*
 * Handles four buttons of the lyrics editor with one listener class, choosing the behavior by
 * type. 0 leaves the editor, 1 reloads the lyrics as ASS, 2 reloads them as TXT, and any other
 * value opens a file picker. Each branch hands off to a static helper that works through the
 * activity's view binding, view model and song.
 */
package app.lyrics;

import android.content.Intent;
import android.view.View;

import app.lyrics2.LyricFormat;
import com.dravador.musicat.ui.library.lyrics.LyricsEditorActivity;

public final class LyricsEditorClickListener implements View.OnClickListener {

    public final LyricsEditorActivity activity;
    public final int type;

    public LyricsEditorClickListener(LyricsEditorActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0:
                leaveEditor(activity);
                break;
            case 1:
                loadAssLyrics(activity);
                break;
            case 2:
                loadTxtLyrics(activity);
                break;
            default:
                pickLyricsFile(activity);
                break;
        }
    }

    private static void leaveEditor(LyricsEditorActivity _this) {
        // String.valueOf turns a null text into "null", which is then compared like any other
        // text. A detected change shows the discard dialog instead of finishing, so edits are not
        // dropped without asking.
        if (_this.getViewModel().isLyricsChanged(String.valueOf(_this.vb.searchInput.getText()))) {
            _this.showDiscardDialog();
        } else {
            _this.finish();
        }
    }

    private static void loadAssLyrics(LyricsEditorActivity _this) {
        // Checks the matching chip and reloads the lyrics as ASS; loadTxtLyrics does the same for TXT.
        _this.vb.chipFirst.setChecked(true);
        _this.getViewModel().loadLyrics(_this.song, LyricFormat.ASS, true);
    }

    private static void loadTxtLyrics(LyricsEditorActivity _this) {
        // The chip is checked before the reload, so the selected format is visible as soon as
        // loading starts.
        _this.vb.chipFifth.setChecked(true);
        _this.getViewModel().loadLyrics(_this.song, LyricFormat.TXT, true);
    }

    private static void pickLyricsFile(LyricsEditorActivity _this) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("*/*");
        intent.addCategory("android.intent.category.OPENABLE");
        // request code of the file picker
        _this.startActivityForResult(intent, 1001);
    }
}

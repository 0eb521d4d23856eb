/*
 * Routes IME editor actions from a text field to one of two lyrics screens. The constructor fixes
 * type: 0 for the browser and 1 for the editor. onEditorAction uses type to cast target back to
 * that screen. The browser reacts only to the search action, by calling search, and the editor
 * only to the done action, by calling onSearchAction.
 */
package app.lyrics;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dravador.musicat.ui.library.lyrics.LyricsBrowserActivity;
import com.dravador.musicat.ui.library.lyrics.LyricsEditorActivity;

public final class LyricsActionListener implements TextView.OnEditorActionListener {

    public LyricsActionListener(final LyricsBrowserActivity activity) {
        this.target = activity;
        type = 0;
    }
    public LyricsActionListener(final LyricsEditorActivity activity) {
        this.target = activity;
        type = 1;
    }

    public final int type;
    public final Object target;

    @Override
    public boolean onEditorAction(final TextView v, final int mode, final KeyEvent event) {
        // type 0 belongs to the browser, every other type to the editor
        switch (type) {
            case 0:
                return owner(((LyricsBrowserActivity) target), v, mode);
            default:
                return owner(((LyricsEditorActivity) target), v, mode);
        }
    }

    private static boolean owner(LyricsBrowserActivity owner, TextView v, int mode) {
        // Only IME_ACTION_SEARCH triggers a search; done, go, next or a hardware Enter with
        // another action id does nothing.
        if (mode == EditorInfo.IME_ACTION_SEARCH) owner.search();
        // Returns true even for ignored actions, so the editor action always counts as consumed
        // and the IME does not act on it by default.
        return true;
    }
    private static boolean owner(LyricsEditorActivity owner, TextView v, int mode) {
        if (mode == EditorInfo.IME_ACTION_DONE) owner.onSearchAction();
        return true;
    }
}

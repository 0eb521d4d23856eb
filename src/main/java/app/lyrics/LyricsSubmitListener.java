/*
 * Routes IME editor actions to a lyrics screen chosen by type: 0 and 1 both go to the editor, and
 * 2 or any other value goes to the browser. The editor reacts only to the done action, by calling
 * onSearchAction, and the browser only to the search action, by calling search. Every action
 * returns true, whether handled or not, so it always counts as consumed.
 */
package app.lyrics;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dravador.musicat.ui.library.lyrics.LyricsBrowserActivity;
import com.dravador.musicat.ui.library.lyrics.LyricsEditorActivity;

public final class LyricsSubmitListener implements TextView.OnEditorActionListener {

    /**
     * Precondition: the editor constructor must get type 0 or 1, since any other value routes to
     * the browser cast below.
     */
    public LyricsSubmitListener(LyricsEditorActivity activity, int type) {
        this.type = type;
        target = activity;
    }
    public LyricsSubmitListener(final LyricsBrowserActivity activity) {
        target = activity;
        type = 2;
    }

    public final int type;
    public final Object target;

    @Override
    public boolean onEditorAction(final TextView v, final int mode, final KeyEvent event) {
        switch (type) {
            case 0:
                return owner(((LyricsEditorActivity) target), v, mode);
            case 1:
                return owner(((LyricsEditorActivity) target), v, mode);
            default:
                return owner(((LyricsBrowserActivity) target), v, mode);
        }
    }

    private static boolean owner(LyricsEditorActivity owner, TextView v, int mode) {
        // A hardware Enter or any action other than IME_ACTION_DONE is consumed without starting a
        // search.
        if (mode == EditorInfo.IME_ACTION_DONE) owner.onSearchAction();
        return true;
    }

    private static boolean owner(LyricsBrowserActivity owner, TextView v, int mode) {
        if (mode == EditorInfo.IME_ACTION_SEARCH) owner.search();
        return true;
    }
}

/*
 * Handles three lyrics editor buttons by type: 0 opens a web search, 1 reloads the lyrics as LRC,
 * and any other value clears the search input with an undo option. The search reads the
 * passwordInput and nameInput fields, URL-encodes them into a Google search query and opens it
 * with a VIEW intent. If that fails, the error message is shown. Clearing keeps the old text in
 * the activity's clearedText and gives a LyricsTextRestorer to the snackbar's undo action.
 */
package app.lyrics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.ads.ButtonActionClickListener;
import app.dialog.ToastOrScrollRunnable;
import app.lyrics2.LyricFormat;
import com.google.android.material.snackbar.Snackbar;
import com.dravador.musicat.R;
import com.dravador.musicat.ui.library.lyrics.LyricsEditorActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

public final class LyricsSearchClickListener implements View.OnClickListener {

    public LyricsSearchClickListener(LyricsEditorActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    public final int type;
    public final LyricsEditorActivity activity;

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0:
                try {
                    searchLyricsOnWeb(activity);
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this unchecked
                    // rethrow is not expected to run.
                    throw new IllegalStateException(e);
                }
                break;
            case 1:
                loadLrcLyrics(activity);
                break;
            default:
                clearSearchInput(activity);
                break;
        }
    }

    private static void loadLrcLyrics(LyricsEditorActivity _this) {
        // The LRC chip is checked before the reload, matching how the other format buttons mark
        // their choice.
        _this.vb.chipFourth.setChecked(true);
        _this.getViewModel().loadLyrics(_this.song, LyricFormat.LRC, true);
    }

    // opens a web search for the lyrics of the entered title and artist
    private static void searchLyricsOnWeb(LyricsEditorActivity _this) throws UnsupportedEncodingException {
        String cov = String.valueOf(_this.vb.passwordInput.getText());
        String art = String.valueOf(_this.vb.nameInput.getText());
        String covEncode;
        String artEncode;
        // Encoding turns spaces into '+' and escapes reserved characters, so a title "Let It Be"
        // makes the URL end in "q=lyrics+Let+It+Be".
        if (Charset.isSupported("UTF-8")) {
            covEncode = URLEncoder.encode(cov, "UTF-8");
        } else {
            //noinspection deprecation
            covEncode = URLEncoder.encode(cov);
        }
        String url_s = "https://www.google.com/search?q=lyrics+".concat(covEncode);
                // The nameInput text is appended only when the nameInput text is not the literal
        // "<unknown>"; "Beatles" adds "+Beatles".
        if (!"<unknown>".equals(art)) {
            if (Charset.isSupported("UTF-8")) {
                artEncode = URLEncoder.encode(art, "UTF-8");
            } else {
                //noinspection deprecation
                artEncode = URLEncoder.encode(art);
            }
            // A literal '+' joins title and artist; with artist "The Beatles" the query ends
            // "lyrics+Let+It+Be+The+Beatles".
            url_s += '+' + artEncode;
        }
        try {
            _this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url_s)));
        }
        catch (Throwable ti) {
            // Errors such as no app handling the URL are caught. Only a non-empty message is
            // passed on, posted to the main looper in a ToastOrScrollRunnable with long duration
            // and centered gravity.
            String msg = ti.getLocalizedMessage();
            if (!TextUtils.isEmpty(msg)) {
                new Handler(Looper.getMainLooper()).post(new ToastOrScrollRunnable(msg
                        , Toast.LENGTH_LONG, Gravity.CENTER));
            }
        }
    }

    // clears the search field and offers an undo snackbar
    private static void clearSearchInput(LyricsEditorActivity _this) {
        String filter = String.valueOf(_this.vb.searchInput.getText());
        // An empty field does nothing: clearedText keeps any earlier value and no snackbar
        // appears.
        if (filter.length() > 0) {
            _this.clearedText = filter;
            _this.vb.searchInput.setText("");
            View input = _this.vb.searchInput;
            LyricsTextRestorer restorer = new LyricsTextRestorer(_this);
            String message = null;
            if (input != null) {
                Context context = input.getContext();
                if (context != null) {
                    message = context.getString(R.string.ledit_cancel_clear);
                }
            }
            // The snackbar shows only when the context gives a non-empty message. It stays 9000
            // ms, is anchored to the input, and its undo button runs ButtonActionClickListener
            // with the restorer and the snackbar itself.
            if (input != null && !TextUtils.isEmpty(message)) {
                Snackbar snackbar = Snackbar.make(input, message, 9000);
                snackbar.setAnchorView(input);
                snackbar.setAction(R.string.dialog_undo, new ButtonActionClickListener(restorer, snackbar));
                snackbar.show();
            }
        }
    }
}

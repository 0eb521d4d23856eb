/*
 * Edits a song's lyrics and the fields that go with them. onCreate reads the song from the "song"
 * extra, binds the views by hand and wires the toolbar and chips to listener classes, each given a
 * mode number. It then observes the view model's lyrics and starts an LRC load. applyChanges locks
 * the inputs and shows progress while the view model applies the text, and its callback undoes
 * both and shows a toast. Pressing back runs the same listener and mode as the close icon. A
 * lyrics file chosen through an activity result is passed to the view model.
 */
package com.dravador.musicat.ui.library.lyrics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.dravador.musicat.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.bus.AppPreferences;
import app.databinding.SearchFormBinding;
import app.imageloader.Dispatcher;
import app.lyrics.LyricsActionListener;
import app.lyrics.LyricsEditorClickListener;
import app.lyrics.LyricsEditorViewModel;
import app.lyrics.LyricsSearchClickListener;
import app.lyrics.LyricsSubmitListener;
import app.lyrics.MenuItemEnableRunnable;
import app.lyrics.ToolbarMenuListener;
import app.lyrics.TrimmedTextWatcher;
import app.lyrics2.LyricFormat;
import app.music.ClickListener;
import app.music.model.Song;
import app.music.model.SongHelpersKt;
import kotlin.Unit;

/** Lyrics editor: loads a song's lyrics by format, edits, imports, saves them to the cache and uploads them. */
public final class LyricsEditorActivity extends AppCompatActivity {
    /** Read by app.music.ClickListener when the editor closes. */
    public static int STATE;
    /**
     * Set in onCreate and null before it.
     */
    public SearchFormBinding vb;
    /**
     * Stays Song.UNKNOWN when the extra is missing or is not a Song. The prefilled fields then
     * show the fallback names.
     */
    public Song song = Song.UNKNOWN;
    public String clearedText = "";
    private LyricsEditorViewModel viewModel;

    /**
     * Created on first use. ViewModelProvider returns the same instance for this activity anyway,
     * so later calls reach the same state.
     */
    public final LyricsEditorViewModel getViewModel() {
        if (viewModel == null) viewModel = new ViewModelProvider(this).get(LyricsEditorViewModel.class);
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics_editor);
        // Views are matched to the constructor by position. Swapping two arguments of the same
        // type would compile but bind the wrong views.
        vb = new SearchFormBinding(findViewById(R.id.root), findViewById(R.id.appBar), findViewById(R.id.nameInput),
                findViewById(R.id.nameLayout), findViewById(R.id.chipFirst), findViewById(R.id.chipSecond),
                findViewById(R.id.chipThird), findViewById(R.id.chipGroup), findViewById(R.id.chipFourth),
                findViewById(R.id.chipFifth), findViewById(R.id.chipSixth), findViewById(R.id.descriptionText),
                findViewById(R.id.searchInput), findViewById(R.id.titleText), findViewById(R.id.titleLayout),
                findViewById(R.id.subtitleText), findViewById(R.id.progressBar), findViewById(R.id.emailInput),
                findViewById(R.id.emailLayout), findViewById(R.id.passwordInput), findViewById(R.id.passwordLayout),
                findViewById(R.id.toolbar));
        Object extra = getIntent().getSerializableExtra("song");
        if (extra instanceof Song) song = (Song) extra;

        vb.toolbar.inflateMenu(R.menu.menu_lyrics_editor);
        vb.toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
        vb.toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        // Mode 0 is the close action. onBackPressed builds the same listener with 0, so the close
        // icon and the back key behave alike.
        vb.toolbar.setNavigationOnClickListener(new LyricsEditorClickListener(this, 0));

        // The title, artist and provider fields of the upload form.
        vb.passwordInput.setText(SongHelpersKt.songNameOrUnknown(song));
        vb.nameInput.setText(SongHelpersKt.artistNameOrUnknown(song));
        AppPreferences prefs = AppPreferences.getInstance();
        // Prefilled from the stored provider-name preference. The watcher added below handles
        // later edits.
        vb.emailInput.setText(prefs.lyricsProviderName.getValue(prefs, AppPreferences.properties[53]));
        vb.emailInput.addTextChangedListener(new TrimmedTextWatcher());
        // The two fields share a submit listener class but use different modes, 0 and 1, so each
        // field submits its own way.
        vb.passwordInput.setOnEditorActionListener(new LyricsSubmitListener(this, 0));
        vb.nameInput.setOnEditorActionListener(new LyricsSubmitListener(this, 1));
        vb.emailInput.setOnEditorActionListener(new LyricsActionListener(this));

        vb.chipFirst.setOnClickListener(new LyricsEditorClickListener(this, 1));
        vb.chipFourth.setOnClickListener(new LyricsSearchClickListener(this, 1));
        vb.chipFifth.setOnClickListener(new LyricsEditorClickListener(this, 2));
        vb.chipSecond.setOnClickListener(new LyricsEditorClickListener(this, 3));
        vb.chipThird.setOnClickListener(new LyricsSearchClickListener(this, 0));
        vb.chipSixth.setOnClickListener(new LyricsSearchClickListener(this, 2));

        // The activity is the lifecycle owner, so lyrics are delivered only while it is started
        // and observation ends when it is destroyed.
        getViewModel().getLyricsLiveData().observe(this, new Dispatcher(this));
        vb.chipFourth.setChecked(true);
        // The first load always asks for the LRC format.
        getViewModel().loadLyrics(song, LyricFormat.LRC, false);
    }

    /**
     * The decor view's window token hides the keyboard whichever field has focus.
     */
    public final void onSearchAction() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * A null negative listener only dismisses the dialog. The positive listener is given the
     * activity.
     */
    public final void showDiscardDialog() {
        new MaterialAlertDialogBuilder(this, R.style.MyMaterialAlertDialogTheme)
                .setMessage(R.string.ledit_discard)
                .setPositiveButton(R.string.dialog_ok, new ClickListener(this))
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /**
     * Inputs stay disabled from here until the view model's callback runs, so the text cannot
     * change while it is being applied.
     */
    public final void applyChanges() {
        showProgress(true);
        setInputEnabled(false);
        // The whole text of the lyrics field is applied, untrimmed.
        getViewModel().applyLyrics(String.valueOf(vb.searchInput.getText()), saved -> {
            showProgress(false);
            setInputEnabled(true);
            Toast.makeText(this, saved ? R.string.ledit_apply_ok : R.string.ledit_apply_fail, Toast.LENGTH_SHORT).show();
            // The callback is a Kotlin function type, so Java has to return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    public final void showProgress(boolean show) {
        vb.progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void setInputEnabled(boolean enabled) {
        vb.searchInput.setEnabled(enabled);
        vb.passwordInput.setEnabled(enabled);
        vb.nameInput.setEnabled(enabled);
        vb.emailInput.setEnabled(enabled);
        // Both menu items follow the input state. A null item is skipped, so a menu without them
        // causes no error.
        for (int id : new int[]{R.id.item_apply, R.id.item_upload}) {
            MenuItem item = vb.toolbar.getMenu().findItem(id);
            // The change is posted and takes effect on a later pass of the UI thread.
            if (item != null) vb.toolbar.post(new MenuItemEnableRunnable(item, enabled, 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with RESULT_OK and an Intent is handled. The Intent's data URI itself
        // may still be null.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) getViewModel().loadLyricsFromUri(data.getData());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the listener decides whether the activity closes.
        new LyricsEditorClickListener(this, 0).onClick(null);
    }
}

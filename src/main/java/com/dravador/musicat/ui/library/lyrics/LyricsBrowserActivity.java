/*
 * Hosts a search field over a LyricsBrowserFragment, and starts a search as soon as the screen is
 * created. When the intent carries a "song" extra, the field is prefilled with "title artist".
 * search() trims the field's text and hands it to the LyricsBrowserViewModel. That view model is
 * scoped to the activity, so the fragment observes the same instance that receives the query.
 */
package com.dravador.musicat.ui.library.lyrics;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.dravador.musicat.R;

import app.dialog.ClickHandler;
import app.lyrics.LyricsBrowserViewModel;
import app.lyrics.LyricsSubmitListener;
import app.music.model.Song;
import app.music.model.SongHelpersKt;
import app.ui.menu.MenuItemClickListener;

/** Lyrics-server browser: a search field and the list of lyric files found for it. */
public final class LyricsBrowserActivity extends AppCompatActivity {
    private EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics_browser);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_lyrics_browser);
        toolbar.setOnMenuItemClickListener(new MenuItemClickListener(this));
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        toolbar.setNavigationOnClickListener(new ClickHandler(this));
        searchInput = findViewById(R.id.searchInput);
        searchInput.setOnEditorActionListener(new LyricsSubmitListener(this));
        Object extra = getIntent().getSerializableExtra("song");
        // The instanceof test also covers a missing extra, since a null value fails it. A song
        // "Song A" by "Artist B" gives the query "Song A Artist B".
        if (extra instanceof Song) {
            Song song = (Song) extra;
            searchInput.setText(SongHelpersKt.songNameOrUnknown(song) + " " + SongHelpersKt.artistNameOrUnknown(song));
        }
        // After recreation, the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy. commitNow attaches the fragment at once, before
        // search() runs.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new LyricsBrowserFragment()).commitNow();
        }
        // This runs on every creation, including recreation. Without a song extra, the text
        // searched is whatever the field holds, possibly empty.
        search();
    }

    /**
     * Makes the field visible, focuses it and raises the soft keyboard for it.
     */
    public final void openSearch() {
        searchInput.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, 0);
    }

    public final void search() {
        // ViewModelProvider(this) returns the same activity-scoped instance on every call, so each
        // query reaches the view model the fragment is watching.
        new ViewModelProvider(this).get(LyricsBrowserViewModel.class).search(String.valueOf(searchInput.getText()).trim());
    }
}

/*
 * Checks, under Robolectric, that a lyrics view given LRC text reports that format, counts only
 * the three timed lines and not the header tag, marks the line whose time the play position has
 * reached, and seeks the player when a line is clicked.
 */
package com.dravador.musicat.ui.widget.lyricsview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.lyrics.LyricsRenderCallback;
import app.lyrics2.LyricFormat;

@RunWith(RobolectricTestRunner.class)
public class LrcRenderViewTest {
    /**
     * Shared by the callback and the test: the view reads it as the play position and seekTo
     * writes into it, so the assertions can see where a seek went.
     */
    private long position;

    @Test
    public void highlightsTheLineOfThePlayPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LrcRenderView view = new LrcRenderView(activity, null);
        view.setLyricsRenderCallback(new LyricsRenderCallback() {
            @Override public void seekTo(long p) { position = p; }
            @Override public long currentPosition() { return position; }
            @Override public boolean isPaused() { return false; }
            @Override public long currentSongId() { return 7L; }
        });
        // Timed lines start at 1000, 5000 and 9000 ms, and the song id matches the 7 that
        // currentSongId reports.
        view.setLyrics(7L, "[ar:Band]\n[00:01.00]one\n[00:05.00]two\n[00:09.00]three");

        assertEquals(LyricFormat.LRC, view.getContentType());
        assertEquals(3, view.adapter.getCount());
        // 6000 ms falls between two at 5000 ms and three at 9000 ms, so two is the line expected.
        position = 6000L;
        view.renderLyrics();
        assertEquals("two", view.currentLine.text);

        // A tap on a line seeks the player to that line's time.
        new lrcview.LineClickListener(view, 2).onClick(null);
        // Index 2 is the third line, three, stamped 00:09.00, which gives 9000 ms.
        assertEquals(9000L, position);
    }
}

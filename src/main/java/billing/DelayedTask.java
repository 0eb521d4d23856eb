/*
 * Wraps one of two deferred actions in a Runnable chosen by kind: the media-store constructor sets
 * kind 1, and run passes the self-change flag and URI to the observer's callback; the lyrics
 * constructor sets kind 2, and run hands the panel, player fragment and flag to
 * LyricsViewPanel.onLyricsLoaded.
 */
package billing;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.bus.MediaStoreObserver;
import app.lyrics2.LyricFormat;

import com.dravador.musicat.ui.library.player.LyricsViewPanel;


public final class DelayedTask implements Runnable {

    /* kind:
     * 0: upgrade dialog of a BillingManager
     * 1: media store change notification
     * 2: lyrics panel refresh */
    public final int kind;
    /**
     * target, extra and flag mean different things per kind; run casts them back to the types its
     * constructor stored.
     */
    public final Object target;
    public final Object extra;
    public final boolean flag;

    public DelayedTask(LyricsViewPanel panel, Fragment player, boolean success) {
        kind = 2;
        this.target = panel;
        this.extra = player;
        this.flag = success;
    }

    public DelayedTask(boolean selfChange, Uri uri, MediaStoreObserver.ChangeObserver observer) {
        kind = 1;
        this.flag = selfChange;
        this.target = uri;
        this.extra = observer;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1 -> {
                boolean selfChange = flag;
                Uri uri = (Uri) target;
                MediaStoreObserver.ChangeObserver observer = (MediaStoreObserver.ChangeObserver) extra;
                observer.callback.invoke(selfChange, uri);
            }
            default -> {
                LyricsViewPanel panel = (LyricsViewPanel) target;
                Fragment player = (Fragment) extra;
                boolean hasLyricsPanel = flag;
                // Panels rendering ASS lyrics skip this refresh.
                if (panel.renderMode != LyricFormat.ASS) {
                    LyricsViewPanel.onLyricsLoaded(panel, player, hasLyricsPanel);
                }
            }
        }
    }
}

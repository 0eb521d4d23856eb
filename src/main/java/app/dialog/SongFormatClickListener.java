/*
 * Confirms deleting cached lyrics for one song. Checked items 0, 1 and 2 stand for the ASS, LRC
 * and TXT caches, and if at least one cache was deleted, the song's path goes to the media scan
 * dialog.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.bus.LyricsCache;
import app.lyrics2.LyricFormat;
import app.music.model.Song;
import app.scan.dialog.MediaScanner;
import kotlin.collections.CollectionsKt;

public final class SongFormatClickListener
implements DialogInterface.OnClickListener {
    public final boolean[] checkedItems;
    public final Song song;
    public final Context context;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // checkedItems needs at least three entries, or the reads below throw
        // ArrayIndexOutOfBoundsException.
        boolean bl = this.checkedItems[0];
        // The clicked button index is not needed, so n is reused as a flag for whether anything
        // was deleted. With nothing checked, no scan runs.
        n = 0;
        if (bl) {
            LyricsCache.deleteCachedLyrics(this.song.path, LyricFormat.ASS);
            n = 1;
        }
        if (this.checkedItems[1]) {
            LyricsCache.deleteCachedLyrics(this.song.path, LyricFormat.LRC);
            n = 1;
        }
        if (this.checkedItems[2]) {
            LyricsCache.deleteCachedLyrics(this.song.path, LyricFormat.TXT);
            n = 1;
        }
        if (n != 0) {
            MediaScanner.Companion.showScanDialog(this.context, CollectionsKt.listOf(this.song.path));
        }
    }

    public SongFormatClickListener(boolean[] arrbl, Song song, Context context) {
        this.checkedItems = arrbl;
        this.song = song;
        this.context = context;
    }
}

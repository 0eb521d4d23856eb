/*
 * Starts LyricsBrowserActivity with the song as its "song" extra. From a context that is not an
 * Activity, the intent gets FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity
 * outside an activity task.
 */
package common;

import android.content.Context;
import android.content.Intent;

import app.music.model.Song;

import com.dravador.musicat.ui.library.lyrics.LyricsBrowserActivity;

/** Opens the lyrics-server browser for a song. */
public final class AppUtils {
    public static void openLyrics(Context context, Song song) {
        Intent intent = new Intent(context, LyricsBrowserActivity.class);
        intent.putExtra("song", song);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

package app.playback;

import android.media.MediaPlayer;

/**
 * Forwards MediaPlayer completion to the stored callback. The MediaPlayer argument is unused.
 */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final sa.a_2 onCompletion;

    public CompletionListener(sa.a_2 onCompletion) {
        this.onCompletion = onCompletion;
    }

    public final void onCompletion(MediaPlayer mediaPlayer) {
        sa.a_2 callback = this.onCompletion;
        d6.e_2.f(callback, "$onCompletion");
        callback.a();
    }
}

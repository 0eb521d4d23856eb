package app.playback;

import android.media.MediaPlayer;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final MediaPlayerEngine player;
    public final sa.a_2 onPrepared;
    public final sa.a_2 onStartPlay;
    public final boolean autoStart;

    public PreparedListener(sa.a_2 onPrepared, boolean z, MediaPlayerEngine mediaPlayerEngine, sa.a_2 onStartPlay) {
        this.onPrepared = onPrepared;
        this.autoStart = z;
        this.player = mediaPlayerEngine;
        this.onStartPlay = onStartPlay;
    }

    /**
     * onPrepared always runs first. The start request through setCompletionListener follows only
     * when autoStart was true, the same order as in SoundTouchAudioPlayer.playCrossfade.
     */
    public final void onPrepared(MediaPlayer mediaPlayer) {
        sa.a_2 preparedCallback = this.onPrepared;
        boolean z = this.autoStart;
        MediaPlayerEngine mediaPlayerEngine = this.player;
        sa.a_2 startCallback = this.onStartPlay;
        d6.e_2.f(preparedCallback, "$onPrepared");
        d6.e_2.f(mediaPlayerEngine, "this$0");
        d6.e_2.f(startCallback, "$onStartPlay");
        preparedCallback.a();
        if (z) {
            mediaPlayerEngine.setCompletionListener(new CallbackRunner(startCallback));
        }
    }
}

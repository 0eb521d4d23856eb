/*
 * When MediaPlayer finishes preparing, this runs onPrepared. Only if autoStart was set does it
 * then hand onStartPlay, wrapped in CallbackRunner, to the engine's setCompletionListener. This
 * order means the prepared callback always runs before any start step.
 */
package app.playback;

import android.media.MediaPlayer;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final MediaPlayerEngine player;
    public final kotlin.jvm.functions.Function0 onPrepared;
    public final kotlin.jvm.functions.Function0 onStartPlay;
    public final boolean autoStart;

    public PreparedListener(kotlin.jvm.functions.Function0 onPrepared, boolean z, MediaPlayerEngine mediaPlayerEngine, kotlin.jvm.functions.Function0 onStartPlay) {
        this.onPrepared = onPrepared;
        this.autoStart = z;
        this.player = mediaPlayerEngine;
        this.onStartPlay = onStartPlay;
    }

    public final void onPrepared(MediaPlayer mediaPlayer) {
        kotlin.jvm.functions.Function0 preparedCallback = this.onPrepared;
        boolean z = this.autoStart;
        MediaPlayerEngine mediaPlayerEngine = this.player;
        kotlin.jvm.functions.Function0 startCallback = this.onStartPlay;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(preparedCallback, "$onPrepared");
        // this$0 is the engine that receives the start callback; all three references are checked
        // before any callback runs.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaPlayerEngine, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(startCallback, "$onStartPlay");
        preparedCallback.invoke();
        if (z) {
            mediaPlayerEngine.setCompletionListener(new CallbackRunner(startCallback));
        }
    }
}

/*
 * Adapts MediaPlayer's completion callback to a Kotlin no-argument function: onCompletion ignores
 * the player and runs the stored function.
 */
package app.playback;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final kotlin.jvm.functions.Function0 onCompletion;

    public CompletionListener(kotlin.jvm.functions.Function0 onCompletion) {
        this.onCompletion = onCompletion;
    }

    public final void onCompletion(MediaPlayer mediaPlayer) {
        kotlin.jvm.functions.Function0 callback = this.onCompletion;
        // Fails fast if the stored function is null, before any call.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "$onCompletion");
        callback.invoke();
    }
}

/*
 * Adapts MediaPlayer errors for one data source to a Kotlin three-argument error function, passing
 * what and extra as Integers with an empty message.
 */
package app.playback;

import android.media.MediaPlayer;
import android.net.Uri;

import app.music.CrashLogger;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final kotlin.jvm.functions.Function3 onError;
    public final Uri uri;

    public ErrorListener(kotlin.jvm.functions.Function3 onError, Uri uri2) {
        this.onError = onError;
        this.uri = uri2;
    }

    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        kotlin.jvm.functions.Function3 callback = this.onError;
        Uri uri2 = this.uri;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "$onError");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uri2, "$uri");
        // Code -38 is only logged with the source's uri and is not forwarded; every other code
        // goes to the callback.
        if (i != -38) {
            callback.invoke(Integer.valueOf(i), Integer.valueOf(i2), "");
        } else {
            CrashLogger crashLogger = CrashLogger.INSTANCE;
            crashLogger.logVerbose(MediaPlayerTag.TAG, "setDataSource: uri('" + uri2 + "') has an error(what: " + i + ", extra: " + i2 + ") but don't care this error");
        }
        // Returning true marks every error as handled, so MediaPlayer does not go on to call its
        // OnCompletionListener.
        return true;
    }
}

package app.playback;

import android.media.MediaPlayer;
import android.net.Uri;

import app.music.CrashLogger;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final sa.q_2 onError;
    public final Uri uri;

    public ErrorListener(sa.q_2 onError, Uri uri2) {
        this.onError = onError;
        this.uri = uri2;
    }

    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        sa.q_2 callback = this.onError;
        Uri uri2 = this.uri;
        d6.e_2.f(callback, "$onError");
        d6.e_2.f(uri2, "$uri");
        // Code -38 is only logged; every other code goes to the callback with an empty message.
        // Returning true marks every error handled, so MediaPlayer skips its completion listener.
        if (i != -38) {
            callback.c(Integer.valueOf(i), Integer.valueOf(i2), "");
        } else {
            CrashLogger crashLogger = CrashLogger.instance;
            crashLogger.logVerbose(MediaPlayerTag.TAG, "setDataSource: uri('" + uri2 + "') has an error(what: " + i + ", extra: " + i2 + ") but don't care this error");
        }
        return true;
    }
}

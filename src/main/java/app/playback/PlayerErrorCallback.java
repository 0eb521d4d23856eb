/*
 * Forwards ea.b_2 calls to a player's functions: a logs and then reports onError(-1, 0, message),
 * b reports completion and ignores its int, and c does nothing. SoundTouchAudioPlayer installs one
 * per engine in playCrossfade.
 */
package app.playback;

import app.music.CrashLogger;

public final class PlayerErrorCallback implements ea.b_2 {
    public final kotlin.jvm.functions.Function3<Integer, Integer, String, kotlin.Unit> onError;
    public final kotlin.jvm.functions.Function0<kotlin.Unit> onCompletion;

    public PlayerErrorCallback(kotlin.jvm.functions.Function3<? super Integer, ? super Integer, ? super String, kotlin.Unit> onError, kotlin.jvm.functions.Function0<kotlin.Unit> onCompletion) {
        this.onError = (kotlin.jvm.functions.Function3<Integer, Integer, String, kotlin.Unit>) onError;
        this.onCompletion = onCompletion;
    }

    @Override
    public void a(String str) {
        CrashLogger.INSTANCE.logVerbose(SoundTouchPlayerTag.TAG, "SoundTouchPlayerEx.setDataSource: st player throws an Exception before start thread");
        // The code -1 here, versus -2 from playCrossfade's catch, tells the two failure paths
        // apart.
        this.onError.invoke(-1, 0, str);
    }

    @Override
    public void b(int i) {
        this.onCompletion.invoke();
    }

    @Override
    public void c(int i, double d, long j) {
    }
}

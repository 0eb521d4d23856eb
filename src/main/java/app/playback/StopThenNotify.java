/*
 * Runs after a fade-out started by SoundTouchAudioPlayer.setErrorListener: it calls d() on the
 * player's current engine, if one exists, then invokes the callback and returns Unit.
 */
package app.playback;

import app.music.CrashLogger;

public final class StopThenNotify extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function0<kotlin.Unit> callback;
    public final SoundTouchAudioPlayer player;

    public StopThenNotify(kotlin.jvm.functions.Function0<kotlin.Unit> callback, SoundTouchAudioPlayer player) {
        super(0);
        this.callback = callback;
        this.player = player;
    }

    @Override
    public Object invoke() {
        SoundTouchAudioPlayer soundTouchAudioPlayer = this.player;
        try {
            com.smp.soundtouchandroid.e_2 soundTouchBase = soundTouchAudioPlayer.engine;
            // The engine is read when this runs, not when the fade began. A Throwable from d() is
            // swallowed, so the callback always runs.
            if (soundTouchBase != null) {
                soundTouchBase.d();
            }
        } catch (Throwable th) {
            // never true: the log tag is empty
            if ("".length() > 0 && "".length() > 0) {
                CrashLogger crashLogger = CrashLogger.INSTANCE;
                ErrorLogger.logError(th, new StringBuilder("").append(": failed.\n"), crashLogger, "");
            }
        }
        this.callback.invoke();
        return kotlin.Unit.INSTANCE;
    }
}

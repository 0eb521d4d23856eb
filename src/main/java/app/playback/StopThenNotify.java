package app.playback;

import app.music.CrashLogger;

/**
 * Runs as fadeOut's end and cancel callback. A throw from d() is swallowed, so the wrapped
 * callback always runs afterwards.
 */
public final class StopThenNotify extends ta.g_2 implements sa.a_2 {
    public final sa.a_2<ha.m_2> callback;
    public final SoundTouchAudioPlayer player;

    public StopThenNotify(sa.a_2<ha.m_2> callback, SoundTouchAudioPlayer player) {
        super(0);
        this.callback = callback;
        this.player = player;
    }

    @Override
    public Object a() {
        SoundTouchAudioPlayer soundTouchAudioPlayer = this.player;
        try {
            com.smp.soundtouchandroid.e_2 soundTouchBase = soundTouchAudioPlayer.engine;
            if (soundTouchBase != null) {
                soundTouchBase.d();
            }
        } catch (Throwable th) {
            // never true: the log tag is empty
            if ("".length() > 0 && "".length() > 0) {
                CrashLogger crashLogger = CrashLogger.instance;
                FailureLogger.logFailure(th, android.support.v4.media.f_2.a("", ": failed.\n"), crashLogger, "");
            }
        }
        this.callback.a();
        return ha.m_2.a;
    }
}

package app.playback;

import app.music.CrashLogger;

/**
 * Engine listener. a() reports (-1, 0, message) to onError, b() runs onCompletion whatever its
 * argument, and c() is ignored.
 */
public final class PlayerErrorCallback implements ea.b_2 {
    public final sa.q_2<Integer, Integer, String, ha.m_2> onError;
    public final sa.a_2<ha.m_2> onCompletion;

    public PlayerErrorCallback(sa.q_2<? super Integer, ? super Integer, ? super String, ha.m_2> onError, sa.a_2<ha.m_2> onCompletion) {
        this.onError = (sa.q_2<Integer, Integer, String, ha.m_2>) onError;
        this.onCompletion = onCompletion;
    }

    @Override
    public void a(String str) {
        CrashLogger.instance.logVerbose(SoundTouchPlayerTag.TAG, "SoundTouchPlayerEx.setDataSource: st player throws an Exception before start thread");
        this.onError.c(-1, 0, str);
    }

    @Override
    public void b(int i) {
        this.onCompletion.a();
    }

    @Override
    public void c(int i, double d, long j) {
    }
}

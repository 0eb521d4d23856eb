/*
 * Broadcasts Android's standard audio-effect control-session intents, open or close, for one audio
 * session id. Each intent carries this app's package name and is sent through the context held by
 * AppEnvironment.
 */
package app.music;

import android.content.Context;
import android.content.Intent;

import app.bus.AppEnvironment;

public final class AudioSessionBroadcaster {
    /**
     * Single shared instance, created when the class is initialized. The class keeps no state, so
     * every call behaves the same.
     */
    public static final AudioSessionBroadcaster INSTANCE;

    static {
        INSTANCE = new AudioSessionBroadcaster();
    }

    public final void sendCloseSession(final int n) {
        final Context context = AppEnvironment.getInstance().getContext();
        final Intent putExtra = new Intent("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION").putExtra("android.media.extra.PACKAGE_NAME", AppEnvironment.getInstance().getContext().getPackageName()).putExtra("android.media.extra.AUDIO_SESSION", n);
        context.sendBroadcast(putExtra);
    }

    /**
     * Sends the open action with the session id as an int extra. sendCloseSession sends the same
     * two extras with the close action, so an open and a close called with one id refer to one
     * session.
     */
    public final void sendOpenSession(final int n) {
        final Context context = AppEnvironment.getInstance().getContext();
        final Intent putExtra = new Intent("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION").putExtra("android.media.extra.PACKAGE_NAME", AppEnvironment.getInstance().getContext().getPackageName()).putExtra("android.media.extra.AUDIO_SESSION", n);
        context.sendBroadcast(putExtra);
    }
}

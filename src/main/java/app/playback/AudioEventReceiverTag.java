/*
 * Log tag for AudioEventReceiver: its simple class name.
 */
package app.playback;

public final class AudioEventReceiverTag {
    public static final String TAG = AudioEventReceiver.class.getSimpleName();
}

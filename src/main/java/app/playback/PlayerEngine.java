/*
 * Declares what a playback backend offers its owner: reading and adjusting playback properties,
 * seeking, registering completion and error listeners, starting a Song with crossfade and stage
 * callbacks, and shutting down.
 */
package app.playback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import app.music.model.Song;

public interface PlayerEngine {
    float getTempo();

    float getVolume();

    long getDuration();

    float setVolume(float volume);

    long getPosition();

    float getPitch();

    int getAudioSessionId();

    void setCompletionListener(Function0<Unit> completionListener);

    void setErrorListener(Function0<Unit> errorListener);

    void setPitch(float pitch);

    void setTempo(float tempo);

    long seekTo(long position);

    /**
     * Besides the three zero-argument stage callbacks, onError receives two Integer values and a
     * String. What the boolean result means is left to each implementation.
     */
    boolean playCrossfade(Song song,
                          boolean loud,
                          Function0<Unit> onPrepared,
                          Function0<Unit> onArmed,
                          Function0<Unit> onStarted,
                          Function3<? super Integer, ? super Integer, ? super String, Unit> onError);

    void pause();

    void stop();

    void release();
}

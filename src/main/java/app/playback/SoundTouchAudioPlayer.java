/*
 * Plays one song at a time through an engine from com.smp.soundtouchandroid that runs as its own
 * Thread, with tempo, pitch and volume control. playCrossfade tears down the previous engine,
 * builds a new one for the song, applies the stored volume, tempo and pitch, installs the error
 * and completion callback, and starts the thread. setCompletionListener and setErrorListener then
 * start and stop playback through a lazily created VolumeFader. Tempo and pitch come from global
 * preferences or, when sync is on for a premium user, from a per-song Bundle kept in settings. The
 * getters that read engine return fixed defaults while it is null.
 */
package app.playback;

import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.smp.soundtouchandroid.SoundTouch;

import app.bus.AppEnvironment;
import app.music.CrashLogger;
import app.music.model.Song;
import app.bus.AppPreferences;
import app.bus.PlaybackSettings;

public final class SoundTouchAudioPlayer implements PlayerEngine {
    /**
     * Per-song settings Bundle for currentItem. applySettings reloads it for each prepared song on
     * the sync path, and setTempo/setPitch write into it.
     */
    public Bundle settings;
    /**
     * Created on the first getFader() call and kept for this player's life; the fader drives
     * volume back through this player's setVolume.
     */
    public final kotlin.Lazy fader = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0() {
        @Override
        public Object invoke() {
            return new VolumeFader(SoundTouchAudioPlayer.this);
        }
    });
    /**
     * Replaced in playCrossfade and cleared in release; volatile, so a read on another thread sees
     * the latest engine or null.
     */
    public volatile com.smp.soundtouchandroid.d_2 engine;
    /**
     * Its path keys the per-song settings, so it must be set before applySettings, setTempo or
     * setPitch load them.
     */
    public Song currentItem = Song.UNKNOWN;
    /**
     * Always within 0..1 once set through setVolume. Starts at full volume.
     */
    public volatile float volume = 1.0f;

    /**
     * Starts playback under a fade-in, despite its name. The fader runs the inner function at once
     * when fade-in is off, or at animation start otherwise. That function calls i() on the engine,
     * logs, and then runs onStarted; a failure in i() is swallowed, so onStarted still runs.
     */
    @Override
    public void setCompletionListener(final kotlin.jvm.functions.Function0<kotlin.Unit> onStarted) {
        try {
            getFader().fadeIn(new kotlin.jvm.functions.Function0() {
                @Override
                public Object invoke() {
                    SoundTouchAudioPlayer player = SoundTouchAudioPlayer.this;
                    try {
                        com.smp.soundtouchandroid.e_2 soundTouchBase = player.engine;
                        if (soundTouchBase != null) {
                            soundTouchBase.i();
                        }
                    } catch (Throwable th) {
                        // never true: the log tag is empty
                        if ("".length() > 0 && "".length() > 0) {
                            CrashLogger crashLogger = CrashLogger.INSTANCE;
                            ErrorLogger.logError(th, new StringBuilder("").append(": failed.\n"), crashLogger, "");
                        }
                    }
                    CrashLogger crashLogger2 = CrashLogger.INSTANCE;
                    crashLogger2.logVerbose(SoundTouchPlayerTag.TAG, "start: playing is started. (player = " + SoundTouchAudioPlayer.this.engine + ')');
                    onStarted.invoke();
                    return kotlin.Unit.INSTANCE;
                }
            });
        } catch (Throwable th) {
            // never true: the log tag is empty
            if ("".length() > 0 && "".length() > 0) {
                CrashLogger crashLogger = CrashLogger.INSTANCE;
                th.getMessage();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter("", "tag");
            }
        }
    }

    /**
     * Returns true once the new engine's thread is started, and false after any Throwable, which
     * is reported as onError(-2, 0, message); onPrepared may already have run by then.
     */
    @Override
    public boolean playCrossfade(Song song, boolean autoStart, kotlin.jvm.functions.Function0<kotlin.Unit> onPrepared, kotlin.jvm.functions.Function0<kotlin.Unit> onStartPlay, kotlin.jvm.functions.Function0<kotlin.Unit> onCompletion, kotlin.jvm.functions.Function3<? super Integer, ? super Integer, ? super String, kotlin.Unit> onError) {
        try {
            // Re-applies the stored volume. release then stops the old engine and clears its
            // callback, so it cannot report events for the new song.
            getFader().applyVolume();
            release();
            // Set before applySettings below, which loads per-song settings by this song's path.
            this.currentItem = song;
            // From API 29 the song is opened by content URI through the content resolver; older
            // versions pass the file path. The descriptor wrapper is closed right after the engine
            // is constructed.
            if (Build.VERSION.SDK_INT >= 29) {
                ParcelFileDescriptor openFileDescriptor = AppEnvironment.getInstance().getContentResolver2().openFileDescriptor(song.getContentUri(), "r");
                this.engine = new com.smp.soundtouchandroid.d_2(0, openFileDescriptor == null ? null : openFileDescriptor.getFileDescriptor(), 1.0f, 0.0f);
                if (openFileDescriptor != null) {
                    openFileDescriptor.close();
                }
            } else {
                this.engine = new com.smp.soundtouchandroid.d_2(0, song.path, 1.0f, 0.0f);
            }
            // A new engine does not carry the stored volume, so it is pushed again here; for
            // example, a volume of 0.4 set during the previous song carries over.
            setVolume(this.volume);
            com.smp.soundtouchandroid.d_2 soundTouchThread = this.engine;
            kotlin.jvm.internal.Intrinsics.checkNotNull(soundTouchThread);
            // Tempo and pitch are applied before the thread starts.
            applySettings(soundTouchThread);
            onPrepared.invoke();
            com.smp.soundtouchandroid.e_2 soundTouchBase = this.engine;
            if (soundTouchBase != null) {
                // Installed before the thread starts, so errors and completion from the running
                // engine reach onError and onCompletion through PlayerErrorCallback.
                soundTouchBase.v = new PlayerErrorCallback(onError, onCompletion);
            }
            new Thread(this.engine).start();
            // Without autoStart the thread is started, but setCompletionListener, which calls i()
            // and runs onStartPlay, is not called here.
            if (autoStart) {
                setCompletionListener(new NotifyOnlyAction(onStartPlay));
            }
            return true;
        } catch (Throwable th) {
            onError.invoke(-2, 0, th.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Divides the engine's a() by 1000, while seekTo multiplies by the same factor, so this API's
     * units are 1000 times coarser than the engine's. Returns 0 without an engine.
     */
    @Override
    public long getPosition() {
        if (this.engine != null) {
            com.smp.soundtouchandroid.e_2 soundTouchThread = this.engine;
            kotlin.jvm.internal.Intrinsics.checkNotNull(soundTouchThread);
            return soundTouchThread.a() / ((long) 1000);
        }
        return 0;
    }

    /**
     * Returns 0 without an engine. When s is null the numerator is Long.MIN_VALUE, which gives
     * -9223372036854775 after the division.
     */
    @Override
    public long getDuration() {
        if (this.engine != null) {
            com.smp.soundtouchandroid.e_2 soundTouchThread = this.engine;
            kotlin.jvm.internal.Intrinsics.checkNotNull(soundTouchThread);
            return (soundTouchThread.s != null ? ((com.smp.soundtouchandroid.c_2) soundTouchThread.s).a : Long.MIN_VALUE) / 1000;
        }
        return 0;
    }

    /**
     * Clamps to 0..1 and stores the result even when there is no engine or the engine throws, so
     * the next engine gets it. For example, 1.3 stores 1.0 and -0.2 stores 0. Returns the stored
     * value.
     */
    @Override
    public float setVolume(float f) {
        float f2;
        if (f < 0.0f) {
            f2 = 0.0f;
        } else {
            f2 = f > 1.0f ? 1.0f : f;
        }
        this.volume = f2;
        try {
            com.smp.soundtouchandroid.d_2 soundTouchThread = this.engine;
            if (soundTouchThread != null) {
                float left = this.volume;
                float right = this.volume;
                // Both channels get the same value, under the engine's d lock.
                synchronized (soundTouchThread.d) {
                    soundTouchThread.A.setStereoVolume(left, right);
                }
            }
            return this.volume;
        } catch (Exception e) {
            return this.volume;
        }
    }

    /**
     * Returns the stored volume, which VolumeFader.applyVolume feeds back into setVolume.
     */
    @Override
    public float getVolume() {
        return this.volume;
    }

    /**
     * Takes a position in this API's units and passes j*1000 to the engine, so 2500 becomes
     * 2500000. Returns j unchanged when there is no engine, and -1 if the engine throws.
     */
    @Override
    public long seekTo(long j) {
        try {
            com.smp.soundtouchandroid.d_2 soundTouchThread = this.engine;
            if (soundTouchThread == null) {
                return j;
            }
            soundTouchThread.j(j * ((long) 1000), false);
            return j;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Sets the tempo on a live engine and always saves it as the global tempo preference. With
     * sync on for a premium user it also writes the tempo under "tempo" in the song's Bundle,
     * loading that Bundle first when none is held.
     */
    @Override
    public void setTempo(float f) {
        com.smp.soundtouchandroid.e_2 soundTouchBase = this.engine;
        if (soundTouchBase != null) {
            SoundTouch soundTouch = soundTouchBase.r;
            soundTouch.a = f;
            SoundTouch.setTempo(soundTouch.c, f);
        }
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.tempo.setValue(preferences, AppPreferences.properties[34], f);
        if (AppPreferences.getInstance().isUseTempoPitchSync() && AppPreferences.getInstance().isPremium()) {
            if (this.settings == null) {
                this.settings = PlaybackSettings.instance.loadSettings(this.currentItem.path);
            }
            Bundle bundle = this.settings;
            kotlin.jvm.internal.Intrinsics.checkNotNull(bundle);
            bundle.putFloat("tempo", f);
            PlaybackSettings.instance.saveSettings(null, this.settings);
        }
    }

    /**
     * Same flow as setTempo, with the value passed to setPitchSemi and saved under "pitch_semi".
     */
    @Override
    public void setPitch(float f) {
        com.smp.soundtouchandroid.e_2 soundTouchBase = this.engine;
        if (soundTouchBase != null) {
            SoundTouch soundTouch = soundTouchBase.r;
            soundTouch.b = f;
            SoundTouch.setPitchSemi(soundTouch.c, f);
        }
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.pitch.setValue(preferences, AppPreferences.properties[35], f);
        if (AppPreferences.getInstance().isUseTempoPitchSync() && AppPreferences.getInstance().isPremium()) {
            if (this.settings == null) {
                this.settings = PlaybackSettings.instance.loadSettings(this.currentItem.path);
            }
            Bundle bundle = this.settings;
            kotlin.jvm.internal.Intrinsics.checkNotNull(bundle);
            bundle.putFloat("pitch_semi", f);
            PlaybackSettings.instance.saveSettings(null, this.settings);
        }
    }

    /**
     * Returns the pitch that setPitch stored, or 0 when there is no engine.
     */
    @Override
    public float getPitch() {
        com.smp.soundtouchandroid.e_2 soundTouchBase = this.engine;
        if (soundTouchBase == null) {
            return 0.0f;
        }
        return soundTouchBase.r.b;
    }

    /**
     * Returns the tempo that setTempo stored, or 1 when there is no engine.
     */
    @Override
    public float getTempo() {
        com.smp.soundtouchandroid.e_2 soundTouchBase = this.engine;
        if (soundTouchBase == null) {
            return 1.0f;
        }
        return soundTouchBase.r.a;
    }

    /**
     * Clears the callback v first, so the stopping engine reports nothing more, and then calls
     * d(). If w is set, it is cleared under b's monitor with notifyAll, so threads waiting on b
     * wake; x is then set. Any Throwable is swallowed.
     */
    @Override
    public void stop() {
        try {
            com.smp.soundtouchandroid.e_2 soundTouchBase = this.engine;
            if (soundTouchBase != null) {
                soundTouchBase.v = null;
            }
            com.smp.soundtouchandroid.e_2 soundTouchBase2 = this.engine;
            if (soundTouchBase2 != null) {
                soundTouchBase2.d();
            }
            com.smp.soundtouchandroid.e_2 soundTouchBase3 = this.engine;
            if (soundTouchBase3 != null) {
                if (soundTouchBase3.w) {
                    Object obj = soundTouchBase3.b;
                    synchronized (obj) {
                        soundTouchBase3.w = false;
                        obj.notifyAll();
                    }
                }
                soundTouchBase3.x = true;
            }
        } catch (Throwable th) {
            // never true: the log tag is empty
            if ("".length() > 0 && "".length() > 0) {
                CrashLogger crashLogger = CrashLogger.INSTANCE;
                th.getMessage();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter("", "tag");
            }
        }
    }

    /**
     * Only re-applies tempo and pitch through applySettings when an engine exists; it makes no
     * other call on the engine.
     */
    @Override
    public void pause() {
        if (this.engine != null) {
            com.smp.soundtouchandroid.d_2 soundTouchThread = this.engine;
            kotlin.jvm.internal.Intrinsics.checkNotNull(soundTouchThread);
            applySettings(soundTouchThread);
        }
    }

    public final VolumeFader getFader() {
        return (VolumeFader) this.fader.getValue();
    }

    /**
     * With sync on for a premium user, reloads the song's Bundle into settings, replacing any
     * Bundle already held, and applies its tempo and pitch through h and g. Otherwise it applies
     * the global tempo and pitch preferences.
     */
    public final void applySettings(com.smp.soundtouchandroid.d_2 soundTouchThread) {
        if (AppPreferences.getInstance().isUseTempoPitchSync() && AppPreferences.getInstance().isPremium()) {
            soundTouchThread.h((this.settings = PlaybackSettings.instance.loadSettings(this.currentItem.path)).getFloat("tempo"));
            Bundle bundle = this.settings;
            kotlin.jvm.internal.Intrinsics.checkNotNull(bundle);
            soundTouchThread.g(bundle.getFloat("pitch_semi"));
        } else {
            AppPreferences preferences = AppPreferences.getInstance();
            soundTouchThread.h(preferences.tempo.getValue(preferences, AppPreferences.properties[34]));
            AppPreferences preferences2 = AppPreferences.getInstance();
            soundTouchThread.g(preferences2.pitch.getValue(preferences2, AppPreferences.properties[35]));
        }
    }

    /**
     * playCrossfade relies on this to drop the old engine; afterwards the getters return their
     * defaults.
     */
    @Override
    public void release() {
        stop();
        this.engine = null;
    }

    /**
     * Stops playback, despite its name. If an engine exists and A's play state equals 3, the fader
     * fades out and StopThenNotify then calls d() followed by callback; otherwise callback runs at
     * once. A Throwable from the fade is swallowed.
     */
    @Override
    public void setErrorListener(kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "callback");
        try {
            com.smp.soundtouchandroid.d_2 soundTouchThread = this.engine;
            boolean z = true;
            if (soundTouchThread == null || soundTouchThread.A.getPlayState() != 3) {
                z = false;
            }
            if (z) {
                getFader().fadeOut(new StopThenNotify(callback, this));
            } else {
                callback.invoke();
            }
        } catch (Throwable th) {
            // never true: the log tag is empty
            if ("".length() > 0 && "".length() > 0) {
                CrashLogger crashLogger = CrashLogger.INSTANCE;
                ErrorLogger.logError(th, new StringBuilder("").append(": failed.\n"), crashLogger, "");
            }
        }
    }

    /**
     * Returns A's session id, or -1 without an engine.
     */
    @Override
    public int getAudioSessionId() {
        if (this.engine != null) {
            com.smp.soundtouchandroid.d_2 soundTouchThread = this.engine;
            kotlin.jvm.internal.Intrinsics.checkNotNull(soundTouchThread);
            return soundTouchThread.A.getAudioSessionId();
        }
        return -1;
    }
}

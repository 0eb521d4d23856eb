// Stand-in for the SoundTouch library (native, not served): the playing thread over an AudioTrack (A).
package com.smp.soundtouchandroid;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.FileDescriptor;

public final class d_2 extends e_2 {
    public final AudioTrack A;
    public final Object d = new Object();

    public d_2(int id, FileDescriptor fd, float tempo, float pitchSemi) {
        super(id, tempo, pitchSemi);
        int size = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        this.A = new AudioTrack.Builder()
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(44100).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                .setBufferSizeInBytes(Math.max(size, 4096))
                .build();
    }

    /**
     * Neither the path nor the descriptor is ever read, so nothing is decoded into A, unlike the
     * library, which plays the file.
     */
    public d_2(int id, String path, float tempo, float pitchSemi) {
        this(id, (FileDescriptor) null, tempo, pitchSemi);
    }

    @Override
    public void i() {
        super.i();
        this.A.play();
    }

    @Override
    public void d() {
        super.d();
        this.A.pause();
    }

    /** Sets the tempo. */
    public void h(float tempo) {
        this.r.a = tempo;
    }

    /** Sets the pitch in semitones. */
    public void g(float pitchSemi) {
        this.r.b = pitchSemi;
    }
}

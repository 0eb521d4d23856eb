// Stand-in for the SoundTouch library (native, not served): player state only, decodes nothing.
package com.smp.soundtouchandroid;

public class e_2 implements Runnable {
    public final SoundTouch r;
    public volatile ea.b_2 v;
    public Object s = new c_2();
    public final Object b = new Object();
    public volatile boolean w;
    public volatile boolean x;
    public volatile long position;

    public e_2(int id, float tempo, float pitchSemi) {
        this.r = new SoundTouch(id);
        this.r.a = tempo;
        this.r.b = pitchSemi;
    }

    @Override
    public void run() {
    }

    /** Starts playing. */
    public void i() {
        this.w = false;
    }

    /** Pauses. */
    public void d() {
        this.w = true;
    }

    /** Position in microseconds. */
    public long a() {
        return this.position;
    }

    /** Seeks to a position in microseconds. */
    public void j(long positionUs, boolean notify) {
        this.position = positionUs;
    }
}

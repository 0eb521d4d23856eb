// Stand-in for the SoundTouch library (native, not served): keeps the tempo (a) and pitch (b) it is given.
package com.smp.soundtouchandroid;

public final class SoundTouch {
    public float a = 1.0f;
    public float b;
    public final long c;

    public SoundTouch(long handle) {
        this.c = handle;
    }

    public static void setTempo(long handle, float tempo) {
    }

    public static void setPitchSemi(long handle, float pitchSemi) {
    }
}

// Stand-in for the SoundTouch library (native, not served): track info, a = duration in microseconds.
package com.smp.soundtouchandroid;

public final class c_2 {
    public long a;
}

/*
 * Takes ownership of a native track handle created elsewhere, rejects a zero handle, and disposes
 * the handle through a finalizer object once the track is collected.
 */
package com.dravador.jass;

@SuppressWarnings({"unused"})
public class AssTrack {

    public AssRenderer renderer = null;
    public long nativeHandle = 0L;

    public final Object finalizer = new Object() { @Override public void finalize() throws Throwable { if (nativeHandle != 0L) { AssLib.disposeTrack(nativeHandle); nativeHandle = 0L; } }};

    public AssTrack(AssRenderer renderer, long nativeHandle) {
        if (nativeHandle == 0L) throw new NullPointerException("ASS_Track is not initialized.");
        this.renderer = renderer;
        this.nativeHandle = nativeHandle;
    }

}

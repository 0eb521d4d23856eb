/*
 * Declares static native methods that create and dispose library, renderer and track handles,
 * configure a renderer and render a frame into an int array, passing every handle as a long. A
 * static initializer loads the native library "jass" and records in loaded whether that worked, so
 * callers can check it before any native call.
 */
package com.dravador.jass;

import java.io.UnsupportedEncodingException;

public class AssLib {

    public static native long initLibrary(int sdk);

    public static native void disposeLibrary(long library);

    public static native long initRenderer(long library);

    public static native void disposeRenderer(long renderer);

    public static native void disposeTrack(long track);

    /**
     * A null string becomes an empty array rather than null, so the native side still receives a
     * byte array.
     */
    public static byte[] toUtf8Bytes(String chars) {
        if (chars == null) return new byte[0];
        try { return chars.getBytes(("UTF-8")); }
        catch (UnsupportedEncodingException e) { return null; }
    }

    public static native void setStyleOverrides(long renderer, Object[] styles);

    public static native void processForceStyle(long track);

    public static native long readMemory(long library, byte[] chars, byte[] filter);

    public static native void setFrameSize(long renderer, int cx, int cy);

    public static native void setMargins(long renderer, int top, int bottom, int left, int right);

    public static native void setFonts(long renderer, byte[] start, byte[] dir, int update, byte[] font, int hinting);

    public static native void setFontScale(long renderer, double scale);

    public static native int renderFrameToBuffer(long renderer, long track, int[] colors, long now, int force, int format);

    public static boolean loaded = false;
    static { try {
        System.loadLibrary("jass");
        loaded = true;
    } catch (Throwable t) { loaded = false; } }

}

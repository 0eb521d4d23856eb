/*
 * Wraps a native renderer handle created from an AssLibrary's handle, passes font settings to it,
 * and disposes it through a finalizer object when the wrapper is collected.
 */
package com.dravador.jass;

public class AssRenderer {

    /**
     * Holding the library keeps it, and so its finalizer, from being collected while this renderer
     * is reachable.
     */
    public AssLibrary library = null;
    public long nativeHandle = 0L;

    public final Object finalizer = new Object() { @Override public void finalize() throws Throwable { if (nativeHandle != 0L) { AssLib.disposeRenderer(nativeHandle); nativeHandle = 0L; } }};

    public AssRenderer(AssLibrary library) {
        this.library = library;
        // The returned handle is not checked here; if it is zero, setFonts throws.
        this.nativeHandle = AssLib.initRenderer(library.nativeHandle);
    }

    public void setFonts(
            String defaultFontName, String defaultFontDir, int updateFontCache,
            String fallbackFontName, int fontHinting
    ) {
        if (nativeHandle == 0L) throw new NullPointerException("ASS_Renderer is not initialized.");
        // The default font name, font directory and fallback font are all passed on.
        AssLib.setFonts(nativeHandle,
                AssLib.toUtf8Bytes(defaultFontName),
                AssLib.toUtf8Bytes(defaultFontDir),
                updateFontCache,
                AssLib.toUtf8Bytes(fallbackFontName),
                fontHinting
        );
    }

}

/*
 * Wraps one native library handle, created in the constructor from the device SDK level, and
 * pushes style overrides to it. setStyles flattens each style into twelve "Name.Field=value"
 * strings encoded as UTF-8 and passes them all in one native call. The finalizer object releases
 * the handle once this wrapper is collected.
 */
package com.dravador.jass;

import android.os.Build;

import java.util.Locale;

import subtitle.AssStyle;

public class AssLibrary {

    public long nativeHandle = 0L;

    /**
     * The anonymous object is reachable only through this field, so its finalize runs when the
     * wrapper is collected; it disposes the handle and zeroes it so disposal happens once.
     */
    public final Object finalizer = new Object() { @Override public void finalize() throws Throwable { if (nativeHandle != 0L) { AssLib.disposeLibrary(nativeHandle); nativeHandle = 0L; } }};

   public AssLibrary() { if (nativeHandle == 0L) nativeHandle = AssLib.initLibrary(Build.VERSION.SDK_INT); }

   public void setStyles(AssStyle[] styles) {
        if (nativeHandle == 0L) throw new NullPointerException("ASS_Library is not initialized.");
        if (styles == null || styles.length == 0) return;
        // Slot 12*i+k holds field k of style i; with two styles, style 1 fills slots 12 to 23.
        Object[] strings = new Object[12 * styles.length];
        for (int i = 0; i < styles.length; ++i) {
            strings[12 * i + 0] = AssLib.toUtf8Bytes(String.format("%s.Fontsize=%d", styles[i].name, styles[i].fontSize));
            // %06X pads the colour to at least six hex digits, so 0xFF becomes "&H0000FF&".
            strings[12 * i + 1] = AssLib.toUtf8Bytes(String.format("%s.PrimaryColour=&H%06X&", styles[i].name, styles[i].primaryColour));
            strings[12 * i + 2] = AssLib.toUtf8Bytes(String.format("%s.SecondaryColour=&H%06X&", styles[i].name, styles[i].secondaryColour));
            strings[12 * i + 3] = AssLib.toUtf8Bytes(String.format("%s.OutlineColour=&H%06X&", styles[i].name, styles[i].outlineColour));
            strings[12 * i + 4] = AssLib.toUtf8Bytes(String.format("%s.BackColour=&H%06X&", styles[i].name, styles[i].backColour));
            // Locale.US keeps the decimal separator a period, and %f prints six decimals, so 1.0
            // becomes "1.000000".
            strings[12 * i + 5] = AssLib.toUtf8Bytes(String.format(Locale.US, "%s.ScaleX=%f", styles[i].name, styles[i].scaleX));
            strings[12 * i + 6] = AssLib.toUtf8Bytes(String.format(Locale.US, "%s.ScaleY=%f", styles[i].name, styles[i].scaleY));
            strings[12 * i + 7] = AssLib.toUtf8Bytes(String.format("%s.Bold=%d", styles[i].name, styles[i].bold));
            strings[12 * i + 8] = AssLib.toUtf8Bytes(String.format("%s.Italic=%d", styles[i].name, styles[i].italic));
            strings[12 * i + 9] = AssLib.toUtf8Bytes(String.format(Locale.US, "%s.Outline=%f", styles[i].name, styles[i].outline));
            strings[12 * i + 10] = AssLib.toUtf8Bytes(String.format("%s.Shadow=%d", styles[i].name, styles[i].shadow));
            strings[12 * i + 11] = AssLib.toUtf8Bytes(String.format("%s.Encoding=%d", styles[i].name, styles[i].encoding));
        }
        AssLib.setStyleOverrides(nativeHandle, strings);
   }

}

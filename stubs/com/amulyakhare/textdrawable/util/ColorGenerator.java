// Stand-in for the TextDrawable library's colour picker (not served): a fixed colour per key.
package com.amulyakhare.textdrawable.util;

import java.util.Arrays;
import java.util.List;

public class ColorGenerator {
    public static final ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
            0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC, 0xFFF06292, 0xFF90A4AE));

    private final List<Integer> colors;

    public ColorGenerator(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        return colors.get(Math.abs(key.hashCode()) % colors.size());
    }
}

/*
 * A comparator that orders lyric lines by ascending timeMs.
 */
package sorting;

import java.util.Comparator;

import app.lyrics3.LyricLine;

/** Orders LRC lines by their time. */
public final class SwitchComparator implements Comparator<LyricLine> {
    public final int kind;

    public SwitchComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(LyricLine a, LyricLine b) {
        // Long.compare avoids the overflow that subtracting the times and casting to int could
        // cause; equal times compare as 0.
        return Long.compare(a.timeMs, b.timeMs);
    }
}

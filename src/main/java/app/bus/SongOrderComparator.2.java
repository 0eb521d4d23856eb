package app.bus;

import app.music.model.Song;

import java.util.Comparator;

/**
 * Compares songs only by their trackNumber field.
 */
public final class SongOrderComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return c.b_2.c(((Song) a).trackNumber, ((Song) b).trackNumber);
    }
}

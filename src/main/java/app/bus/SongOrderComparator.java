package app.bus;

import app.music.TitleComparator;
import app.music.model.Song;

import java.util.Comparator;

/**
 * Orders songs only by album artist name; songs by the same album artist compare as equal.
 */
public final class SongOrderComparator implements Comparator {
    public static final SongOrderComparator instance = new SongOrderComparator();

    @Override
    public final int compare(Object o1, Object o2) {
        Song s1 = (Song) o1;
        Song s2 = (Song) o2;
        return TitleComparator.compareNames(s1.albumArtistName, s2.albumArtistName);
    }
}

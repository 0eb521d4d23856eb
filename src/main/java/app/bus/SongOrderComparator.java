package app.bus;

import app.music.TitleComparator;
import app.music.model.Song;

import java.util.Comparator;

/**
 * Orders songs only by album artist name; songs by the same album artist compare as equal.
 * Compares songs only by their trackNumber field (instances made with the no-argument constructor).
 */
public final class SongOrderComparator<T> implements Comparator {
    public static final SongOrderComparator instance = new SongOrderComparator(true);

    public final boolean byAlbumArtist;

    public SongOrderComparator(boolean byAlbumArtist) {
        this.byAlbumArtist = byAlbumArtist;
    }

    public SongOrderComparator() {
        this(false);
    }

    @Override
    public final int compare(Object o1, Object o2) {
        Song s1 = (Song) o1;
        Song s2 = (Song) o2;
        if (!byAlbumArtist) {
            return kotlin.jvm.internal.Intrinsics.compare(((Song) o1).trackNumber, ((Song) o2).trackNumber);
        }
        return TitleComparator.compare2(s1.albumArtistName, s2.albumArtistName);
    }
}

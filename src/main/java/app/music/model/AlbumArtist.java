/*
 * Represents an album artist by name and the albums credited to it. Its key, "name:0", orders
 * artists through TitleComparator, and equality covers both the name and the full album list.
 * getSongs pulls matching songs from the SongRepository singleton through a GenreSongPredicate
 * built from this artist and returns them sorted by SongOrderComparator. The builder supplies the
 * "<unknown>" EMPTY placeholder.
 */
package app.music.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.bus.GenreSongPredicate;
import app.bus.SongOrderComparator;
import app.bus.SongRepository;
import kotlin.jvm.internal.Intrinsics;
import app.music.TitleComparator;
import app.bus.AppEnvironment;

/** Model class representing an album artist. */
public final class AlbumArtist implements Serializable, Comparable, Keyed {
    public static final AlbumArtist NULL = null;
    public static final AlbumArtist EMPTY = new AlbumArtistBuilder().build();

    public String name;
    public List<Album> albums;

    public AlbumArtist(String name, List<Album> albums) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(albums, "albums");
        this.name = name;
        this.albums = albums;
    }

    public String key() {
        // The fixed ":0" suffix keeps the "name:id" shape used by Album; with no id, two artists
        // with the same name get the same key, e.g. "Ann" gives "Ann:0".
        return name + ":0";
    }

    public int compareTo(Object object) {
        AlbumArtist other = (AlbumArtist) object;
        Intrinsics.checkNotNullParameter(other, "other");
        TitleComparator comparator = TitleComparator.EMPTY;
        return TitleComparator.compare2(key(), other.key());
    }

    /** Gets all songs by this album artist. */
    public final List<Song> getSongs() {
        SongRepository songRepository = SongRepository.getInstance();
        Intrinsics.checkNotNullParameter(this, "albumArtist");
        // sortedWith returns a new list, so the repository's filtered result is not reordered in
        // place.
        return kotlin.collections.CollectionsKt.sortedWith(
                songRepository.filterSongs(new GenreSongPredicate(this)),
                SongOrderComparator.instance
        );
    }

    public boolean equals(Object object) {
        if (object == null || !Intrinsics.areEqual(AlbumArtist.class, object.getClass())) return false;
        AlbumArtist other = (AlbumArtist) object;
        if (!Intrinsics.areEqual(this.name, other.name)) return false;
        // List equality depends on order, so the same albums in a different order make two artists
        // unequal.
        return Intrinsics.areEqual(albums, other.albums);
    }

    public int hashCode() {
        int result = name.hashCode();
        // Combines the same two fields that equals compares.
        result = 31 * result + albums.hashCode();
        return result;
    }

    public String toString() {
        return "AlbumArtist{" +
                "name='" + name + '\'' +
                ", albums=" + albums +
                '}';
    }

    /** Builder for [AlbumArtist]. */
    public static final class AlbumArtistBuilder {
        public String name;
        public List<Album> albums;

        public AlbumArtistBuilder() {
            AppEnvironment.getInstance();
            name = "<unknown>";
            albums = new ArrayList<>();
        }

        public final AlbumArtist build() {
            return new AlbumArtist(name, albums);
        }
    }
}

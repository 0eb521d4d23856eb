/*
 * Holds one album's metadata as public mutable fields, with a builder whose defaults supply the
 * EMPTY placeholder. Its key, "name:id", orders albums through TitleComparator, while equality is
 * by id, name and song count. getSongs asks the SongRepository singleton for the album's songs and
 * writes the returned size back into numSongs, so that call can change the count and therefore the
 * result of equals. toAlbumArtist wraps this album in a new AlbumArtist built from
 * albumArtistName.
 */
package app.music.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.bus.SongRepository;
import kotlin.jvm.internal.Intrinsics;
import app.music.TitleComparator;
import app.bus.AppEnvironment;

/** Model class representing an album. */
public final class Album implements Serializable, Comparable, Keyed {
    public static final Album NULL = null;
    /**
     * EMPTY is built from the builder defaults: id -1, both names "<unknown>", zero for the other
     * numbers and an empty paths list.
     */
    public static final Album EMPTY = new AlbumBuilder().build();

    public long id;
    public String name;
    public String albumArtistName;
    public int year;
    public int numSongs;
    public int discCount;
    public long lastPlayed;
    public long dateAdded;
    public List<String> paths;

    /**
     * The argument order differs from the field list: numSongs and discCount come before year.
     * name, albumArtistName and paths must be non-null, or the Kotlin checks throw.
     */
    public Album(long id, String name, String albumArtistName, int numSongs, int discCount,
                 int year, long lastPlayed, long dateAdded, List<String> paths) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(albumArtistName, "albumArtistName");
        Intrinsics.checkNotNullParameter(paths, "paths");
        this.id = id;
        this.name = name;
        this.albumArtistName = albumArtistName;
        this.numSongs = numSongs;
        this.discCount = discCount;
        this.year = year;
        this.lastPlayed = lastPlayed;
        this.dateAdded = dateAdded;
        this.paths = paths;
    }

    @Override
    public String key() {
        // Example: name "Blue" with id 7 gives "Blue:7", so two albums with the same name still
        // get different keys.
        return name + ":" + id;
    }

    public int compareTo(Object object) {
        Album other = (Album) object;
        Intrinsics.checkNotNullParameter(other, "other");
        TitleComparator comparator = TitleComparator.EMPTY;
        // Compares whole keys rather than names alone, so albums with equal names are told apart
        // by the id text.
        return TitleComparator.compare2(key(), other.key());
    }

    /** Gets the album's songs and updates the song count. */
    public final List<Song> getSongs() {
        // Each call queries the repository again; nothing is cached here.
        List<Song> list = SongRepository.getInstance().getSongsByAlbum(this);
        numSongs = list.size();
        return list;
    }

    public final AlbumArtist toAlbumArtist() {
        AppEnvironment.getInstance();
        // The new artist gets a fresh one-element list holding only this album.
        ArrayList<Album> albums = new ArrayList<>();
        String artistName = albumArtistName;
        Intrinsics.checkNotNullParameter(artistName, "name");
        albums.add(this);
        return new AlbumArtist(artistName, albums);
    }

    public boolean equals(Object object) {
        if (object == null || !Intrinsics.areEqual(Album.class, object.getClass()))
            return false;
        Album other = (Album) object;
        // Equality checks id, name and the song count; paths are not compared.
        if (id != other.id)
            return false;
        Object artA = this.name;
        Object artB = other.name;
        if (!Intrinsics.areEqual(artA, artB))
            return false;
        return numSongs == other.numSongs;
    }

    public int hashCode() {
        long id = this.id;
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves. numSongs is left
        // out of the hash, which stays consistent with equals because equal albums share id and
        // name.
        int result = (int)(id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Album{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", albumArtistName='" + albumArtistName + '\'' +
                ", year=" + year +
                ", numSongs=" + numSongs +
                ", lastPlayed=" + lastPlayed +
                ", dateAdded=" + dateAdded +
                ", paths=" + paths +
                '}';
    }

    public static final class AlbumBuilder {
        public long id;
        public String name;
        public String albumArtistName;
        public int year;
        public int numSongs;
        public int discCount;
        public long lastPlayed;
        public long dateAdded;
        public final List<String> paths;

        public AlbumBuilder() {
            AppEnvironment.getInstance();
            // The id starts at -1 and both names at "<unknown>"; every other numeric field keeps
            // Java's zero default.
            id = -1L;
            AppEnvironment.getInstance();
            name = "<unknown>";
            AppEnvironment.getInstance();
            albumArtistName = "<unknown>";
            // paths is final, so callers add to this list rather than replace it, and build hands
            // this same list to the album.
            paths = new ArrayList<>();
        }

        public final Album build() {
            return new Album(
                    id,
                    name,
                    albumArtistName,
                    numSongs,
                    discCount,
                    year,
                    lastPlayed,
                    dateAdded,
                    paths
            );
        }
    }
}

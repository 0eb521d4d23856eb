/*
 * Models a playlist with an id, a numeric type, a name, its songs and a modified flag. Unlike the
 * other models, playlists order by id alone, while key still uses "name:id". The type drives
 * classification: 11 marks favorites, anything below 11 is built in, and the UNKNOWN placeholder
 * uses 12. copy$default and the flag-taking constructor use bit masks to choose which values come
 * from defaults or from an existing playlist.
 */
package app.music.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import app.bus.AppEnvironment;

/** Model class representing a playlist. */
public final class Playlist implements Comparable, Serializable, Keyed {
    public static final Playlist NULL = null;
    public static final Playlist UNKNOWN;

    public long id;
    public int type;
    public String name;
    public List<Song> songs;
    public boolean modified;

    public Playlist(long id, String name, int type, List<Song> songs, boolean modified) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(songs, "songs");
        this.id = id;
        this.name = name;
        this.type = type;
        this.songs = songs;
        this.modified = modified;
    }

    @Override
    public String key() {
        return name + ":" + id;
    }

    public int compareTo(Object object) {
        Playlist other = (Playlist) object;
        Intrinsics.checkNotNullParameter(other, "other");
        // Two playlists with the same id compare as 0 even when their names differ.
        return Intrinsics.compare(id, other.id);
    }

    public boolean equals(Object object) {
        if (object == null || !Intrinsics.areEqual(Playlist.class, object.getClass())) return false;
        Playlist other = (Playlist) object;
        if (id != other.id) return false;
        if (!Intrinsics.areEqual(name, other.name)) return false;
        if(type != other.type)  return false;
        if (!Intrinsics.areEqual(songs, other.songs)) return false;
        return getTotalDuration() == other.getTotalDuration();
    }

    /** Sum of the song durations in whole seconds. */
    public final long getTotalDuration() {
        List<Song> songList = songs;
        Collection<Long> durations = new ArrayList<>(songList.size());
        // Each duration is divided by 1000 before summing, so fractions are dropped per song: 1999
        // and 2500 give 1 + 2 = 3, not 4.
        for (Object item : songList) {
            Song current = (Song) item;
            durations.add(current.duration / 1000);
        }
        return kotlin.collections.CollectionsKt.sumOfLong(durations);
    }

    public int hashCode() {
        long id = this.id;
        int result = (int)(id ^ (id >>> 32));
        result = 31 * result + type;
        // name and songs are added without the 31 multiplier that id and type get.
        result += name.hashCode();
        result += songs.hashCode();
        return result;
    }

    public String toString() {
        return "Playlist(type=" + type + ", id=" + id + ", name=" + name + ')';
    }

    /** Bits 4, 8 and 16 of {@code flags} select the default type, songs and modified state. */
    public Playlist(long id, String name, int type, List songs, boolean modified, int flags) {
        // Bit 4 forces type 12. Flags 24 keep the given type but take the default songs and modified
        // false, as UNKNOWN does.
        this(id, name, (flags & 4) != 0 ? 12 : type, (flags & 8) != 0 ? java.util.Collections.emptyList() : songs, (flags & 0x10) != 0 ? false : modified);
    }

    /**
     * Each set bit replaces the matching argument with the source playlist's value: 1 id, 2 name,
     * 4 type, 8 songs. Example: flags 13 (1+4+8) keeps only the passed name and modified.
     */
    public static Playlist copy$default(Playlist playlist, long id, String name, int type, List songs, boolean modified, int flags) {
        if ((flags & 1) != 0) id = playlist.id;
        if ((flags & 2) != 0) name = playlist.name;
        if ((flags & 4) != 0) type = playlist.type;
        if ((flags & 8) != 0) songs = playlist.songs;
        // Bit 16 takes the playlist's own modified flag.
        if ((flags & 16) != 0) modified = playlist.modified;
        Objects.requireNonNull(playlist);
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(songs, "songs");
        return new Playlist(id, name, type, songs, modified);
    }

    public final boolean isFavorites() {
        // Type 11 is favorites; isBuiltIn checks below 11, so favorites never count as built in.
        return type == 11;
    }

    public final boolean isBuiltIn() {
        // Any type under 11, negatives included, counts as built in; UNKNOWN's 12 does not.
        return type < 11;
    }

    public final void setSongs(List<Song> songs) {
        // Stores the given reference directly, so the caller's list becomes the playlist's own.
        this.songs = songs;
    }

    static {
        AppEnvironment.getInstance();
        // Flags 24 replace the null song list with the default and force modified false before the
        // non-null check.
        UNKNOWN = new Playlist(-1L, "<unknown>", 12, null, false, 24);
    }
}

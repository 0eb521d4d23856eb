/*
 * Immutable value object for a music video playlist, identified by a numeric id, a name, a string
 * playlist id and a free flag; equals, hashCode and toString all cover the same four fields.
 */
package app.music.model;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/** Model class representing a music video playlist. */
public final class MusicVideoPlaylist implements Serializable {
    public final long id;
    public final String name;
    public final String playlistId;
    public final boolean isFree;

    public MusicVideoPlaylist(long id, String name, String playlistId, boolean isFree) {
        this.id = id;
        this.name = name;
        this.playlistId = playlistId;
        this.isFree = isFree;
    }

    public boolean equals(Object object) {
        if (this == object)
            return true;
        // instanceof is enough here because the class is final, so no subclass can make equality
        // one-sided.
        if (!(object instanceof MusicVideoPlaylist))
            return false;
        MusicVideoPlaylist other = (MusicVideoPlaylist) object;

        if (id != other.id)
            return false;

        if (!Intrinsics.areEqual(name, other.name))
            return false;

        if (!Intrinsics.areEqual(playlistId, other.playlistId))
            return false;

        return isFree == other.isFree;
    }

    public int hashCode() {
        long id = this.id;
        int result = (int)(id ^ (id >>> 32));
        result = 31 * result + name.hashCode();
        // name and playlistId must be non-null here, or hashCode throws.
        result = 31 * result + playlistId.hashCode();

        result = 31 * result + (isFree ? 1 : 0);
        return result;
    }

    public String toString() {
        // The printed labels differ from the field names: "sn" shows id and "pid" shows
        // playlistId.
        return "MusicVideoPlaylist(sn=" + id + ", name=" + name + ", pid=" + playlistId + ", isFree=" + isFree + ')';
    }
}

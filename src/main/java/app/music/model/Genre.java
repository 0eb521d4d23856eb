/*
 * Models a MediaStore genre: its id, name, songs and optional albums. createQuery builds a
 * MediaQuery over the external genres table with PROJECTION, and fromCursor reads rows of that
 * query back into Genre objects, so the two must agree on column order. Genres are ordered by
 * their "name:id" key through TitleComparator. UNKNOWN stands in for rows that fail to read.
 */
package app.music.model;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Serializable;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import app.music.TitleComparator;
import app.bus.AppEnvironment;

/** Model class representing a genre. */
public final class Genre implements Comparable, Keyed, Serializable {
    public static final Genre NULL = null;
    public static final Genre UNKNOWN;

    /**
     * Column order matters: fromCursor reads index 0 as the id and index 1 as the name.
     */
    public static final String[] PROJECTION = {"_id", "name"};

    public long id;
    public String name;
    public List<Song> songs;
    /**
     * The constructor never sets this, so it stays null unless assigned; getAlbumCount counts null
     * as zero.
     */
    public List<Album> albums;

    /** Bit 4 of {@code flags} replaces the given songs with an empty list. */
    public Genre(long id, String name, List songs, int flags) {
        // Flag 4 lets callers pass null songs, as fromCursor and UNKNOWN both do; they end up with
        // an empty list that passes the non-null check.
        if ((flags & 4) != 0) {
            songs = java.util.Collections.emptyList();
        }
        Intrinsics.checkNotNullParameter(songs, "songs");
        this.id = id;
        this.name = name;
        this.songs = songs;
    }

    public static final MediaQuery createQuery() {
        MediaQuery.Builder builder = new MediaQuery.Builder();
        Uri uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
        Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");
        builder.uri = uri;

        builder.setProjection(PROJECTION);
        // With no selection and no sort order, the query covers every genre row in the provider's
        // default order.
        builder.selection = null;

        builder.sortOrder = null;

        return new MediaQuery(builder);
    }

    public String key() {
        return name + ":" + id;
    }

    public int compareTo(Object object) {
        Genre other = (Genre) object;
        Intrinsics.checkNotNullParameter(other, "other");
        TitleComparator comparator = TitleComparator.EMPTY;
        return TitleComparator.compare2(key(), other.key());
    }

    public boolean equals(Object object) {
        if (object == null || !Intrinsics.areEqual(Genre.class, object.getClass()))
            return false;
        Genre other = (Genre) object;

        if (id != other.id)
            return false;

        Object identityA = this.name;
        Object identityB = other.name;
        if (!Intrinsics.areEqual(identityA, identityB))
            return false;

        // When albums is null on both sides this compares 0 with 0 and passes.
        if (getAlbumCount() != other.getAlbumCount())
            return false;

        if (getSongCount() != other.getSongCount())
            return false;

        return Intrinsics.areEqual(songs, other.songs);
    }

    public final int getAlbumCount() {
        List<Album> albumList = albums;
        if (albumList == null) {
            albumList = java.util.Collections.emptyList();
        }
        return albumList.size();
    }

    public final int getSongCount() {
        return songs.size();
    }

    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + songs.hashCode();
        long id = this.id;
        // The id is folded from 64 to 32 bits and added, not multiplied in, after name and songs.
        result += (int)(id ^ (id >>> 32));
        return result;
    }

    public String toString() {
        return "Genre(id=" + id + ", name=" + name + ", songs=" + songs + ')';
    }

    public static final Genre fromCursor(Cursor cursor) {
        try {
            long id = cursor.getLong(0);
            String name = cursor.getString(1);
            Intrinsics.checkNotNullExpressionValue(name, "cursor.getString(1)");
            return new Genre(id, name, null, 4);
        } catch (Throwable ignored) {
            return UNKNOWN;
        }
    }

    static {
        AppEnvironment.getInstance();
        AppEnvironment.getInstance();
        UNKNOWN = new Genre(-1L, "<unknown>", null, 4);
    }
}

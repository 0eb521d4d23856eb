package app.music.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * Model class representing a queue item.
 *
 * Note: Queue item is different from a song.
 * The same song can appear several times in the play queue.
 */
public final class QueueItem implements Keyed {

    public Song song;
    /**
     * Separates repeated copies of the same song in the queue, so each copy gets its own key and
     * equality.
     */
    public int occurrence;

    public QueueItem(Song song, int occurrence) {
        Intrinsics.checkNotNullParameter(song, "song");
        this.song = song;
        this.occurrence = occurrence;
    }

    /** Returns the key of this object. */
    public String key() {
        // For song 42 titled "Intro" with occurrence 1 the key is "Intro:42:1".
        return song.title + ":" + song.songId + ":" + occurrence;
    }

    public boolean equals(Object object) {
        if (object != null && Intrinsics.areEqual(QueueItem.class, object.getClass())) {
            QueueItem other = (QueueItem) object;
            if (Intrinsics.areEqual(song, other.song) && occurrence == other.occurrence) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        // Song and occurrence are combined here, as in equals, so copies of one song hash apart.
        int result = song.hashCode();
        result = 31 * result + occurrence;
        return result;
    }

    public String toString() {
        return "QueueItem(song=" + song + ", occurrence=" + occurrence + ')';
    }

}

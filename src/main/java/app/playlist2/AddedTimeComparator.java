/*
 * Orders songs by dateAdded with larger values first, for sorting the recently added list; one
 * shared stateless instance serves all callers.
 */
package app.playlist2;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

import app.music.model.Song;

public final class AddedTimeComparator implements Comparator {
public static final AddedTimeComparator instance = new AddedTimeComparator();

@Override
public final int compare(Object obj, Object obj2) {
    Song song = (Song) obj;
    Song song2 = (Song) obj2;
    // Newest first
    return Intrinsics.compare(song2.dateAdded, song.dateAdded);
}
}

/*
 * Renders a Song as its decimal songId; savePlaylists passes INSTANCE to joinToString to build a
 * file's comma-separated id line.
 */
package app.playlist2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.music.model.Song;

public final class TrackIdMapper extends Lambda implements Function1 {
    public static final TrackIdMapper INSTANCE = new TrackIdMapper();

    @Override
    public Object invoke(Object o) {
        Song song = (Song) o;
        return String.valueOf(song.songId);
    }

    public TrackIdMapper() {
        super(1);
    }
}

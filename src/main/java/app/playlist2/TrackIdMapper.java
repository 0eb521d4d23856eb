package app.playlist2;

import functions.UnaryFunction;
import lambdas.LambdaBase;
import app.music.model.Song;

/**
 * Turns a Song into its songId as decimal text, the form written to the second line of a playlist
 * file.
 */
public final class TrackIdMapper extends LambdaBase implements UnaryFunction {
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

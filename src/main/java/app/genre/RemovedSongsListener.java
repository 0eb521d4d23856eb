/*
 * Forwards the list of removed songs to the callback given at construction and returns Unit.
 */
package app.genre;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.music.model.Song;

/**
 * Passes the removed songs on to the given callback, if any.
 */
public final class RemovedSongsListener extends Lambda<Unit> implements Function1<List<Song>, Unit> {
    public final Function1<List<Song>, Unit> callback;

    @Override
    public Unit invoke(List<Song> o) {
        List removedSongs = (List) o;
        Function1<List<Song>, Unit> callback = this.callback;
        // A null callback is allowed and makes this a no-op, so callers that need no follow-up can
        // pass null.
        if (callback != null) {
            callback.invoke(removedSongs);
        }
        return Unit.INSTANCE;
    }

    public RemovedSongsListener(Function1<? super List<Song>, Unit> callback) {
        super(1);
        this.callback = (Function1<List<Song>, Unit>) (Function1) callback;
    }
}

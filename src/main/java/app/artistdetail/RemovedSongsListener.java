package app.artistdetail;

import core.Unit;
import app.callback.Function1;
import lambda.Lambda;
import app.music.model.Song;
import runtime.Intrinsics;

import java.util.List;

/**
 * Forwards the songs a delete removed to the callback, if one was given.
 */
public final class RemovedSongsListener extends Lambda implements Function1 {

    public final Function1<List<Song>, Unit> onRemoved;

    public RemovedSongsListener(Function1<? super List<Song>, Unit> onRemoved) {
        super(1);
        this.onRemoved = (Function1<List<Song>, Unit>) (Function1) onRemoved;
    }

    public void invoke(List<Song> removedSongs) {
        Intrinsics.f(removedSongs, "removedSongs");
        Function1<List<Song>, Unit> onRemoved = this.onRemoved;
        // With a null callback, the removed list is simply dropped.
        if (onRemoved != null) {
            onRemoved.invoke(removedSongs);
        }
    }

    @Override
    public Object invoke(Object removedSongs) {
        // The generic entry point casts without checking and always returns Unit.
        this.invoke((List<Song>) removedSongs);
        return Unit.INSTANCE;
    }

}

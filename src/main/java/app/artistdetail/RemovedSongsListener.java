/*
 * Wraps an optional callback so a list of removed songs can be forwarded to it. When the callback
 * is null, delivery does nothing beyond checking that the list is not null.
 */
package app.artistdetail;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.music.model.Song;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RemovedSongsListener extends Lambda<Unit> implements Function1<List<Song>, Unit> {

    public final Function1<List<Song>, Unit> onRemoved;

    public RemovedSongsListener(Function1<? super List<Song>, Unit> onRemoved) {
        super(1);
        this.onRemoved = (Function1<List<Song>, Unit>) (Function1) onRemoved;
    }

    public void deliver(List<Song> removedSongs) {
        Intrinsics.checkNotNullParameter(removedSongs, "removedSongs");
        Function1<List<Song>, Unit> onRemoved = this.onRemoved;
        if (onRemoved != null) {
            onRemoved.invoke(removedSongs);
        }
    }

    /**
     * Function1 entry point; it delegates to deliver and always returns Unit.
     */
    @Override
    public Unit invoke(List<Song> removedSongs) {
        this.deliver(removedSongs);
        return Unit.INSTANCE;
    }

}

package app.genre;

import java.util.List;

import app.music.model.Song;

/**
 * Passes the removed songs on to the given callback, if any.
 */
public final class RemovedSongsListener extends ta.g_2 implements sa.l_2 {
    public final sa.l_2<List<Song>, ha.m_2> callback;

    @Override
    public Object m(Object o) {
        // This is a raw cast; element types are not checked.
        List removedSongs = (List) o;
        sa.l_2<List<Song>, ha.m_2> callback = this.callback;
        // A null callback is allowed, and the removed songs are then dropped.
        if (callback != null) {
            callback.m(removedSongs);
        }
        return ha.m_2.a;
    }

    public RemovedSongsListener(sa.l_2<? super List<Song>, ha.m_2> callback) {
        super(1);
        this.callback = (sa.l_2<List<Song>, ha.m_2>) (sa.l_2) callback;
    }
}

package app.genre;

import com.dravador.musicat.service.MusicService;

import java.util.List;

import app.music.model.Song;
import app.ui.list.MultiViewItem;

/**
 * Plays the listed songs, starting at the tapped one.
 */
@ma.e_2(c = "com.dravador.musicat.ui.library.genres.GenreDetailViewModel$onSongItemClick$1", f = "GenreDetailViewModel.kt", l = {}, m = "invokeSuspend")
public final class PlayGenreSongsCoroutine extends ma.h_2 implements sa.p_2 {
    public final List<MultiViewItem> items;
    public final MultiViewItem clickedItem;
    public final MusicService service;

    @Override
    public Object e(Object o, Object o1) {
        ka.d_2 continuation = (ka.d_2) o1;
        // Builds a fresh instance with the given continuation and runs its body at once.
        PlayGenreSongsCoroutine coroutine = new PlayGenreSongsCoroutine(items, clickedItem, service, continuation);
        ha.m_2 unit = ha.m_2.a;
        coroutine.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object o) {
        c.g_2.n(o);
        List<Song> songs = androidx.appcompat.widget.l_2.m(items);
        // The index is the position among the derived songs, not among items. If the clicked data
        // is not in that list, indexOf gives -1, which is passed on as is.
        int index = songs.indexOf(clickedItem.data);
        MusicService service = this.service;
        // When service is null, nothing plays.
        if (service != null) {
            service.playSongs(songs, index);
        }
        return ha.m_2.a;
    }

    public PlayGenreSongsCoroutine(List<? extends MultiViewItem> items, MultiViewItem clickedItem, MusicService service, ka.d_2<? super PlayGenreSongsCoroutine> continuation) {
        super(2, (ka.d_2) continuation);
        this.items = (List<MultiViewItem>) items;
        this.clickedItem = clickedItem;
        this.service = service;
    }

    @Override
    public final ka.d_2<ha.m_2> f(Object o, ka.d_2<?> continuation) {
        // Each call creates a new instance sharing the same items, clicked item and service.
        return (ka.d_2<ha.m_2>) (ka.d_2) new PlayGenreSongsCoroutine(items, clickedItem, service, (ka.d_2) continuation);
    }
}

/*
 * Starts playback of a genre's listed songs at the tapped one, as a suspend lambda. invoke builds
 * a new instance with the given continuation and runs its body at once on the calling thread.
 * create copies the captured items, tapped item and service into a new instance.
 */
package app.genre;

import com.dravador.musicat.service.MusicService;

import java.util.List;

import app.music.model.Song;
import app.ui.list.MultiViewItem;
import app.ui.list.SongItems;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Plays the listed songs, starting at the tapped one.
 */
@DebugMetadata(c = "com.dravador.musicat.ui.library.genres.GenreDetailViewModel$onSongItemClick$1", f = "GenreDetailViewModel.kt", l = {}, m = "invokeSuspend")
public final class PlayGenreSongsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List<MultiViewItem> items;
    public final MultiViewItem clickedItem;
    public final MusicService service;

    @Override
    public Object invoke(Object o, Object o1) {
        Continuation continuation = (Continuation) o1;
        PlayGenreSongsCoroutine coroutine = new PlayGenreSongsCoroutine(items, clickedItem, service, continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        // A failed result passed in is rethrown here, before any work is done.
        ResultKt.throwOnFailure(o);
        List<Song> songs = SongItems.mapToSongs(items);
        // The tapped item's data is looked up in the mapped song list; if it is absent, the index
        // is -1 and is passed on unchanged.
        int index = songs.indexOf(clickedItem.data);
        MusicService service = this.service;
        // With no service nothing plays, and the call still completes normally.
        if (service != null) {
            service.playSongs(songs, index);
        }
        return Unit.INSTANCE;
    }

    public PlayGenreSongsCoroutine(List<? extends MultiViewItem> items, MultiViewItem clickedItem, MusicService service, Continuation<? super PlayGenreSongsCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.items = (List<MultiViewItem>) items;
        this.clickedItem = clickedItem;
        this.service = service;
    }

    @Override
    public final Continuation<Unit> create(Object o, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PlayGenreSongsCoroutine(items, clickedItem, service, (Continuation) continuation);
    }
}

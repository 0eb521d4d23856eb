/*
 * Coroutine body that starts playback of a list from the tapped item. It maps the list items to
 * songs, finds the tapped item's song in that list and asks the music service to play the list
 * from that index. create and invoke both build a fresh copy holding the same items, tapped item
 * and service. invoke runs the body directly and returns Unit.
 */
package app.artistdetail;

import com.dravador.musicat.service.MusicService;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.ui.list.MultiViewItem;
import app.music.model.Song;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

import java.util.List;

@DebugMetadata(
        c = "com.dravador.musicat.ui.library.artists.ArtistDetailViewModel$onSongItemClick$1",
        f = "ArtistDetailViewModel.kt",
        l = {},
        m = "invokeSuspend"
)
public final class PlaySongCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MusicService service;

    public final List<MultiViewItem> songs;

    public final MultiViewItem song;

    public PlaySongCoroutine(List<? extends MultiViewItem> songs, MultiViewItem song, MusicService service, Continuation<? super PlaySongCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.songs = (List<MultiViewItem>) songs;
        this.song = song;
        this.service = service;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PlaySongCoroutine(this.songs, this.song, this.service, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure result is rethrown before any work starts.
        ResultKt.throwOnFailure(result);
        List<Song> playlist = app.ui.list.SongItems.mapToSongs(this.songs);
        // indexOf uses equals; with items A, B, C and B tapped the index is 1, and a song missing
        // from the list gives -1, which is still passed on.
        int position = playlist.indexOf(this.song.data);
        MusicService musicService = this.service;
        // With no service nothing plays and no error is raised.
        if (musicService != null) {
            musicService.playSongs(playlist, position);
        }

        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return invoke((CoroutineScope) p1, (Continuation<? super Unit>) p2);
    }

    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        PlaySongCoroutine coroutine = new PlaySongCoroutine(this.songs, this.song, this.service, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body runs synchronously on the calling thread, and the result passed in is Unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

}

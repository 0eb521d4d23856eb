/*
 * Coroutine body that turns list items into songs and starts playback at a given position.
 * SongsFragment launches it on the default dispatcher in the view model's scope. invoke copies the
 * captured items, service and position into a fresh instance for the given continuation and runs
 * invokeSuspend at once, and create builds the same copy for the coroutine machinery.
 */
package app.songmenu;

import com.dravador.musicat.service.MusicService;

import java.util.List;

import kotlin.jvm.functions.Function2;
import app.ui.list.MultiViewItem;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import app.ui.list.SongItems;
import kotlin.Unit;
import app.music.model.Song;

@DebugMetadata(c = "com.dravador.musicat.ui.library.songs.SongsViewModel$onSongItemClick$1", f = "SongsViewModel.kt", l = {}, m = "invokeSuspend")
public final class PlaySongsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
        public final List<MultiViewItem> $items;
        public final MusicService $service;
        public final int $position;

        public PlaySongsCoroutine(List<? extends MultiViewItem> list, MusicService musicService, int i, Continuation<? super PlaySongsCoroutine> continuation) {
            super(2, (Continuation) continuation);
            this.$items = (List<MultiViewItem>) list;
            this.$service = musicService;
            this.$position = i;
        }

        @Override
        // kotlin.jvm.functions.Function2
        public final Object invoke(Object coroutineScope, Object continuation) {
            PlaySongsCoroutine coroutine = new PlaySongsCoroutine(this.$items, this.$service, this.$position, (Continuation) continuation);
            Unit unit = Unit.INSTANCE;
            coroutine.invokeSuspend(unit);
            return unit;
        }

        @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
        public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new PlaySongsCoroutine(this.$items, this.$service, this.$position, (Continuation) continuation);
        }

        @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
        public final Object invokeSuspend(Object obj) {
            // Rethrows if the resume value carries a failure, so a failed start never reaches
            // playback.
            ResultKt.throwOnFailure(obj);
            List<Song> m = SongItems.mapToSongs(this.$items);
            MusicService musicService = this.$service;
            // With no bound service the mapped list is dropped and nothing plays; otherwise the
            // position is passed unchanged as the start index.
            if (musicService != null) {
                musicService.playSongs(m, this.$position);
            }
            return Unit.INSTANCE;
        }
    }

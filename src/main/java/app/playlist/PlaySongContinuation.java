/*
 * Coroutine body for a song click: it maps the captured list items to songs and asks the music
 * service to play them from the captured position. Like the other bodies in this package, invoke
 * creates a new instance and runs it straight through, since the body never suspends.
 */
package app.playlist;

import com.dravador.musicat.service.MusicService;

import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import app.ui.list.MultiViewItem;
import app.music.model.Song;

import java.util.List;

@DebugMetadata(c = "com.dravador.musicat.ui.library.playlists.PlaylistDetailViewModel$onSongItemClick$1", f = "PlaylistDetailViewModel.kt", l = {}, m = "invokeSuspend")
public final class PlaySongContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final List<MultiViewItem> items;
   public final MusicService service;
   public final int position;

   @Override
   public Object invoke(Object first, Object second) {
      CoroutineScope scope = (CoroutineScope) first;
      Continuation continuation = (Continuation) second;
      // The new instance copies items, service and position, carries the given continuation and
      // ignores the scope.
      PlaySongContinuation lambda = new PlaySongContinuation(this.items, this.service, this.position, continuation);
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      // Mapping happens before the service check, so it runs even when there is no service.
      List<Song> songs = app.ui.list.SongItems.mapToSongs(this.items);
      MusicService service = this.service;
      // A null service skips playback and still returns Unit.
      if (service != null) {
         // The position is passed to playSongs unchanged.
         service.playSongs(songs, this.position);
      }

      return Unit.INSTANCE;
   }

   public PlaySongContinuation(List<? extends MultiViewItem> items, MusicService service, int position, Continuation<? super PlaySongContinuation> continuation) {
      super(2, (Continuation) continuation);
      this.items = (List<MultiViewItem>) items;
      this.service = service;
      this.position = position;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
      return (Continuation<Unit>) (Continuation) new PlaySongContinuation(this.items, this.service, this.position, (Continuation) continuation);
   }
}

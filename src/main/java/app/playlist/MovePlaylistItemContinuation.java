/*
 * Coroutine body that moves one song within a stored playlist and saves the result. It reorders a
 * copy of the given playlist's songs. It then finds the cached playlist with the same id in the
 * repository's PlaylistManager, gives that playlist the new list, marks it modified and saves.
 * Nothing changes when the manager is not loaded, the two indices are equal or out of range, or no
 * stored playlist has that id.
 */
package app.playlist;

import app.bus.PlaylistRepository;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import app.music.model.Playlist;
import app.playlist2.PlaylistManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

@DebugMetadata(c = "com.dravador.musicat.ui.library.playlists.PlaylistDetailViewModel$movePlaylistItem$1", f = "PlaylistDetailViewModel.kt", l = {}, m = "invokeSuspend")
public final class MovePlaylistItemContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Playlist playlist;
   public final int fromIndex;
   public final int toIndex;

   @Override
   public Object invoke(Object first, Object second) {
      CoroutineScope scope = (CoroutineScope) first;
      Continuation continuation = (Continuation) second;
      // This builds a fresh instance for the given continuation and runs its body straight
      // through. The body has no suspension points, so Unit is returned directly and the scope
      // argument goes unused.
      MovePlaylistItemContinuation lambda = new MovePlaylistItemContinuation(this.playlist, this.fromIndex, this.toIndex, continuation);
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      PlaylistRepository repository = PlaylistRepository.getInstance();
      Playlist playlist = this.playlist;
      int fromIndex = this.fromIndex;
      int toIndex = this.toIndex;
      Intrinsics.checkNotNullParameter(playlist, "playlist");
      PlaylistManager manager = repository.cache;
      Objects.requireNonNull(manager);
      Intrinsics.checkNotNullParameter(playlist, "playlist");
      if (manager.loaded && fromIndex != toIndex) {
         // Copying leaves the caller's playlist object untouched; only the stored match receives
         // the reordered list.
         List songs = new ArrayList<>(playlist.songs);
         ArrayList reordered = (ArrayList) songs;
         // Both indices are checked against the size before the removal. Because toIndex is below
         // the old size, it is at most the new size, so the add cannot go out of bounds.
         if (!reordered.isEmpty() && fromIndex >= 0 && fromIndex < reordered.size() && toIndex >= 0 && toIndex < reordered.size()) {
            // Remove then insert: with [A, B, C, D], moving from 0 to 2 removes A to give [B, C,
            // D], then inserts it at 2 to give [B, C, A, D].
            reordered.add(toIndex, reordered.remove(fromIndex));
            // find the stored playlist with the same id
            Iterator<Playlist> iterator = manager.playlists.iterator();
            Object found;
            do {
               if (!iterator.hasNext()) {
                  found = null;
                  break;
               }
               found = iterator.next();
            } while (((Playlist) found).id != playlist.id);
            Playlist target = (Playlist) found;
            if (target != null) {
               target.modified = true;
               target.setSongs(songs);
               manager.savePlaylists(true);
            }
         }
      }

      return Unit.INSTANCE;
   }

   public MovePlaylistItemContinuation(Playlist playlist, int fromIndex, int toIndex, Continuation<? super MovePlaylistItemContinuation> continuation) {
      super(2, (Continuation) continuation);
      this.playlist = playlist;
      this.fromIndex = fromIndex;
      this.toIndex = toIndex;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
      return (Continuation<Unit>) (Continuation) new MovePlaylistItemContinuation(this.playlist, this.fromIndex, this.toIndex, (Continuation) continuation);
   }
}

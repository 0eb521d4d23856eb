/*
 * Coroutine body that builds list items from a playlist's songs, passing the reverse flag to
 * toSongItems, and submits them to the detail fragment's adapter. A PlaylistSongsCallback is
 * attached to the submit, so the label, slide show and empty message are driven by the same
 * captured songs. If the presenter has no adapter, nothing is submitted and the callback never
 * runs.
 */
package app.playlist;

import com.dravador.musicat.ui.library.playlists.PlaylistDetailFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import app.ui.list.ItemAdapter;
import app.music.model.Song;
import app.music.model.SongHelpersKt;
import app.ui.scroll.TrackDetailFragment;

import java.util.List;

@DebugMetadata(c = "com.dravador.musicat.ui.library.playlists.PlaylistDetailFragment$initData$1$1$1", f = "PlaylistDetailFragment.kt", l = {}, m = "invokeSuspend")
public final class PlaylistSongsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final List<Song> songs;
   public final boolean reverse;
   public final PlaylistDetailFragment fragment;

   @Override
   public Object invoke(Object first, Object second) {
      CoroutineScope scope = (CoroutineScope) first;
      Continuation continuation = (Continuation) second;
      // This builds a fresh instance with the same songs, flag and fragment and runs its body at
      // once; the scope is not used.
      PlaylistSongsContinuation lambda = new PlaylistSongsContinuation(this.songs, this.reverse, this.fragment, continuation);
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      List<Song> songs = this.songs;
      // A null songs list fails here, before any items are built.
      Intrinsics.checkNotNullExpressionValue(songs, "songs");
      // Only the songs and the reverse flag vary between calls; the other toSongItems arguments
      // are fixed.
      List items = SongHelpersKt.toSongItems(songs, false, this.reverse, null, 5);
      TrackDetailFragment detailFragment = this.fragment;
      ItemAdapter adapter = detailFragment.getPresenter().adapter;
      if (adapter != null) {
         // The callback receives the songs rather than the built items, so its count and duration
         // come from the songs as passed in.
         adapter.submit(items, new PlaylistSongsCallback(this.fragment, this.songs));
      }

      return Unit.INSTANCE;
   }

   public PlaylistSongsContinuation(List<Song> songs, boolean reverse, PlaylistDetailFragment fragment, Continuation<? super PlaylistSongsContinuation> continuation) {
      super(2, (Continuation) continuation);
      this.songs = songs;
      this.reverse = reverse;
      this.fragment = fragment;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
      return (Continuation<Unit>) (Continuation) new PlaylistSongsContinuation(this.songs, this.reverse, this.fragment, (Continuation) continuation);
   }
}

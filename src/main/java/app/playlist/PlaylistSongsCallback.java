/*
 * Runs after a playlist's song items have been submitted to the detail list. It sets the list bar
 * label to the song count and total playing time and starts the fragment's slide show on the
 * songs. It then hands the presenter's adapter back to the view model's loading listener pool and,
 * for an empty playlist, shows the empty-playlist message. The list argument is only null-checked;
 * all data comes from the captured songs.
 */
package app.playlist;

import com.dravador.musicat.ui.library.playlists.PlaylistDetailFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.music.model.Song;
import app.music.DurationFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class PlaylistSongsCallback extends Lambda implements Function1 {
   public final PlaylistDetailFragment fragment;
   public final List<Song> songs;

   @Override
   public Object invoke(Object value) {
      Intrinsics.checkNotNullParameter((List) value, "it");
      PlaylistDetailFragment fragment = this.fragment;
      List<Song> songs = this.songs;
      Intrinsics.checkNotNullExpressionValue(songs, "songs");
      Objects.requireNonNull(fragment);
      DurationFormatter formatter = DurationFormatter.INSTANCE;
      int size = songs.size();
      // Presized to the song count, holding one boxed duration per song.
      ArrayList<Long> durations = new ArrayList<>(songs.size());
      Iterator<Song> iterator = songs.iterator();

      while (iterator.hasNext()) {
         // Durations are summed in milliseconds and the total is cut to whole seconds. Songs of
         // 2,500 ms and 3,900 ms give 6 s.
         durations.add(Long.valueOf(iterator.next().duration));
      }

      // The label gets the song count and the total in seconds; with no songs, both are zero.
      String label = DurationFormatter.formatSongsWithTime(size, CollectionsKt.sumOfLong(durations) / 1000);
      fragment.getPresenter().updateListBar(new SongCountLabelBinder(label, fragment));
      this.fragment.startSlideShow(this.songs);
      PlaylistDetailFragment detailFragment = this.fragment;
      PlaylistDetailViewModel viewModel = detailFragment.vm;
      // An unset vm throws an uninitialized-property error, and the pool restore and empty message
      // below are skipped.
      if (viewModel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("vm");
         throw null;
      }

      viewModel.loadingListenerPool.restore(detailFragment.getPresenter().adapter);
      // This check comes after the bar and slide show updates, so an empty playlist still gets its
      // label as well as the message.
      if (this.songs.isEmpty()) {
         this.fragment.getPresenter().showEmptyMessage(com.dravador.musicat.R.string.empty_playlist);
      }

      return Unit.INSTANCE;
   }

   public PlaylistSongsCallback(PlaylistDetailFragment fragment, List<Song> songs) {
      super(1);
      this.fragment = fragment;
      this.songs = songs;
   }
}

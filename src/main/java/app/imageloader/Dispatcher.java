/*
 * Serves eight screens with one Observer class: each constructor records its screen in target and
 * a kind code, and onChanged casts the incoming value by that code. Most branches clear the
 * screen's loading flag, build list items from the value and submit them to the screen's
 * ItemAdapter together with an action object built from the source data. Submission is skipped
 * when the adapter is null. The lyrics editor branch instead syncs format chips and a text field.
 * The default branch hands the playlist list to a coroutine.
 */
package app.imageloader;


import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;

import albums.AlbumSongsLoadedAction;
import albums.TextItem;

import app.artistdetail.ArtistSongsLoadedAction;
import albums.AlbumItem;
import app.folders.FolderListRefresher;
import app.folders.FoldersFragment;
import app.folders.SongListUpdater;
import app.genre.GenreDetailListUpdater;
import app.lyrics.LyricsBrowserViewModel;
import app.lyrics.LyricsFileItem;
import app.lyrics.SearchResultsConsumer;
import app.lyrics2.LyricFile;
import app.lyrics2.LyricFormatDetector;
import app.music.DurationFormatter;
import app.music.model.Song;
import app.music.model.SongHelpersKt;
import app.playlist.LoadPlaylistsJob;
import app.playlist.PlaylistsFragment;
import app.ui.list.HorizontalListItem;
import app.ui.list.ItemAdapter;
import app.ui.list.TextItemFactory;
import app.util.LifecycleOwnerScope;

import com.dravador.musicat.ui.library.albums.AlbumDetailFragment;
import com.dravador.musicat.ui.library.artists.ArtistDetailFragment;
import com.dravador.musicat.ui.library.folders.FolderDetailFragment;
import com.dravador.musicat.ui.library.genres.GenreDetailFragment;
import com.dravador.musicat.ui.library.lyrics.LyricsBrowserFragment;
import com.dravador.musicat.ui.library.lyrics.LyricsEditorActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;


// Shared callback; the behaviour is selected by kind, set by the constructor used.
public final class Dispatcher implements Observer {
   /**
    * Branch selector set by each constructor: 9 album detail, 10 artist detail, 12 folder detail,
    * 13 folders, 14 genre detail, 15 lyrics browser, 16 lyrics editor, 17 playlists. Any value no
    * case matches, 17 included, reaches the default branch.
    */
   public final int kind;
   /**
    * The screen to update; onChanged casts it to the type matching kind, so both fields must come
    * from the same constructor.
    */
   public final Object target;

   public Dispatcher(AlbumDetailFragment target) {
      this.kind = 9;
      this.target = target;
   }

   public Dispatcher(ArtistDetailFragment target) {
      this.kind = 10;
      this.target = target;
   }

   public Dispatcher(FolderDetailFragment target) {
      this.kind = 12;
      this.target = target;
   }

   public Dispatcher(GenreDetailFragment target) {
      this.kind = 14;
      this.target = target;
   }

   public Dispatcher(LyricsBrowserFragment target) {
      this.kind = 15;
      this.target = target;
   }

   public Dispatcher(LyricsEditorActivity target) {
      this.kind = 16;
      this.target = target;
   }


   public Dispatcher(FoldersFragment target) {
      this.kind = 13;
      this.target = target;
   }

   public Dispatcher(PlaylistsFragment target) {
      this.kind = 17;
      this.target = target;
   }

   @Override
   public void onChanged(Object value) {
      switch (this.kind) {
         case 9: {
            AlbumDetailFragment fragment = (AlbumDetailFragment) this.target;
            List songs = (List) value;
            // Loading is cleared before the adapter check, so a null adapter still ends the
            // loading state but shows nothing.
            fragment.getPresenter().setLoading(false);
            ItemAdapter adapter = fragment.getPresenter().adapter;
            if (adapter != null) {
               // The action object gets the same songs list the items were built from.
               adapter.submit(SongHelpersKt.toSongItems(songs, true, false, null, 6), new AlbumSongsLoadedAction(fragment, songs));
            }
            return;
         }
         case 10: {
            ArtistDetailFragment fragment = (ArtistDetailFragment) this.target;
            Pair result = (Pair) value;
            fragment.getPresenter().setLoading(false);
            List albums = (List) result.getFirst();
            List songs = (List) result.getSecond();
            ArrayList items = new ArrayList<>();
            // An albums header with the count, then the fragment's reused horizontal row, are
            // added only when there are albums.
            if (!albums.isEmpty()) {
               items.add(TextItemFactory.albumsHeader(albums.size()));
               HorizontalListItem albumsRow = fragment.hListViewItem;
               List albumItems = AlbumItem.toItems(albums, 22);
               // The row's own adapter gets the album items; the outer list holds only the row
               // item itself.
               albumsRow.adapter.submit(albumItems);
               items.add(fragment.hListViewItem);
            }
            if (!songs.isEmpty()) {
               // Durations are summed in milliseconds and the total is cut to whole seconds. For
               // example, 1999 and 2500 give 4.
               int size = songs.size();
               ArrayList<Long> durations = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(songs, 10));
               Iterator iterator = songs.iterator();
               while (iterator.hasNext()) {
                  durations.add(Long.valueOf(((Song) iterator.next()).duration));
               }
               // The resulting list reads header, row, summary, songs, with each part present only
               // when its source list is non-empty.
               long totalSeconds = CollectionsKt.sumOfLong(durations) / 1000;
               String summary = DurationFormatter.formatSongsWithTime(size, totalSeconds);
               items.add(new TextItem(summary));
               items.addAll(SongHelpersKt.toSongItems(songs, false, false, null, 7));
            }
            ItemAdapter adapter = fragment.getPresenter().adapter;
            if (adapter != null) {
               // Reached even with no albums and no songs, in which case an empty list is
               // submitted.
               adapter.submit(items, new ArtistSongsLoadedAction(fragment, albums, songs));
            }
            return;
         }
         case 12: {
            FolderDetailFragment fragment = (FolderDetailFragment) this.target;
            List files = (List) value;
            fragment.getPresenter().setLoading(false);
            // Songs are pulled from the file entries before the adapter check and handed to the
            // updater, while the items are built from the full file list.
            List<Song> songs = LifecycleOwnerScope.songsOf(files);
            ItemAdapter adapter = fragment.getPresenter().adapter;
            if (adapter != null) {
               adapter.submit(LifecycleOwnerScope.toItems(files, 0, null, 3), new SongListUpdater(fragment, songs));
            }
            return;
         }
         case 13: {
            FoldersFragment fragment = (FoldersFragment) this.target;
            List items = (List) value;
            fragment.getController().setLoading(false);
            ItemAdapter adapter = fragment.getController().adapter;
            if (adapter != null) {
               // The value is already a list of items; it is submitted unchanged, and the same
               // list goes to the refresher.
               adapter.submit(items, new FolderListRefresher(fragment, items));
            }
            return;
         }
         case 14: {
            GenreDetailFragment fragment = (GenreDetailFragment) this.target;
            Pair result = (Pair) value;
            fragment.getPresenter().setLoading(false);
            List albums = (List) result.getFirst();
            List songs = (List) result.getSecond();
            ArrayList items = new ArrayList<>();
            // Same layout and duration sum as the artist branch; unlike it, the updater also
            // receives the built items list.
            if (!albums.isEmpty()) {
               items.add(TextItemFactory.albumsHeader(albums.size()));
               HorizontalListItem albumsRow = fragment.hListViewItem;
               List albumItems = AlbumItem.toItems(albums, 22);
               albumsRow.adapter.submit(albumItems);
               items.add(fragment.hListViewItem);
            }
            if (!songs.isEmpty()) {
               int size = songs.size();
               ArrayList<Long> durations = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(songs, 10));
               Iterator iterator = songs.iterator();
               while (iterator.hasNext()) {
                  durations.add(Long.valueOf(((Song) iterator.next()).duration));
               }
               long totalSeconds = CollectionsKt.sumOfLong(durations) / 1000;
               String summary = DurationFormatter.formatSongsWithTime(size, totalSeconds);
               items.add(new TextItem(summary));
               items.addAll(SongHelpersKt.toSongItems(songs, false, false, null, 7));
            }
            ItemAdapter adapter = fragment.getPresenter().adapter;
            if (adapter != null) {
               adapter.submit(items, new GenreDetailListUpdater(fragment, albums, songs, items));
            }
            return;
         }
         case 15: {
            LyricsBrowserFragment fragment = (LyricsBrowserFragment) this.target;
            List files = (List) value;
            fragment.getController().setLoading(false);
            ItemAdapter adapter = fragment.getController().adapter;
            if (adapter != null) {
               LyricsBrowserViewModel vm = fragment.vm;
               // Search text with all spaces removed.
               String query = vm.query.replace(" ", "");
               ArrayList items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(files, 10));
               for (LyricFile file : (List<LyricFile>) files) {
                  // Each file becomes one item carrying the stripped query, so there are exactly
                  // as many items as files.
                  items.add(new LyricsFileItem(file, 0, query, 2));
               }
               adapter.submit(items, new SearchResultsConsumer(fragment, files));
            }
            return;
         }
         case 16: {
            LyricsEditorActivity activity = (LyricsEditorActivity) this.target;
            String lyrics = (String) value;
            try {
               // All three chips are cleared first so that at most one is left checked after
               // detection.
               activity.vb.chipFirst.setChecked(false);
               activity.vb.chipFourth.setChecked(false);
               activity.vb.chipFifth.setChecked(false);
               // Format ordinal 1 checks chipFirst, 2 chipFourth and 3 chipFifth; any other
               // ordinal leaves all three unchecked.
               int ordinal = LyricFormatDetector.detectFormat(lyrics).ordinal();
               if (ordinal != 1) {
                  if (ordinal != 2) {
                     if (ordinal == 3) {
                        activity.vb.chipFifth.setChecked(true);
                     }
                  } else {
                     activity.vb.chipFourth.setChecked(true);
                  }
               } else {
                  activity.vb.chipFirst.setChecked(true);
               }
               // The field is rewritten only when its text differs, so an update carrying the text
               // already shown keeps the cursor and fires no text-change listeners. A rewrite
               // moves the cursor to the start.
               if (!Objects.equals(lyrics, String.valueOf(activity.vb.searchInput.getText()))) {
                  activity.vb.searchInput.setText(lyrics);
                  activity.vb.searchInput.setSelection(0);
               }
            } catch (Throwable e) {
               // Any failure is printed and swallowed; chip changes made before it remain.
               e.printStackTrace();
            }
            return;
         }
         default: {
            PlaylistsFragment fragment = (PlaylistsFragment) this.target;
            List list = (List) value;
            // Loading is cleared before the job starts, not after it finishes.
            fragment.getController().setLoading(false);
            LifecycleOwner owner = fragment.getViewLifecycleOwner();
            // The job runs on the Default dispatcher inside the view lifecycle's scope, so it is
            // cancelled when the fragment's view is destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(owner), Dispatchers.getDefault(), CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new LoadPlaylistsJob(list, fragment, null));
            return;
         }
      }
   }
}

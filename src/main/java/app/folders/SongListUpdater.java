/*
 * Kotlin callback for the folder detail screen that runs when songs arrive. It starts the
 * fragment's slideshow, sets the list bar title to the song count and total length, restores the
 * view model's pool into the presenter's adapter, and shows the empty-songs message when there are
 * no songs. Every step uses the list given to the constructor; the argument to invoke is only
 * null-checked.
 */
package app.folders;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.library.folders.FolderDetailFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.music.model.Song;
import app.music.DurationFormatter;

public final class SongListUpdater extends Lambda<Unit> implements Function1<List<? extends Song>, Unit> {
    
    public final FolderDetailFragment fragment;
    
    public final List<Song> songs;
    
    public SongListUpdater(FolderDetailFragment fragment, List<Song> songs) {
        super(1);
        this.fragment = fragment;
        this.songs = songs;
    }
    
    @Override
    public Unit invoke(List<? extends Song> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        
        // The slideshow starts before the header and list are updated.
        fragment.startSlideShow(this.songs);
        
        FolderDetailFragment fragment = this.fragment;
        List<Song> songs = this.songs;
        
        // header title: song count and total duration
        DurationFormatter df = DurationFormatter.INSTANCE;
        int numSongs = songs.size();
        
        // Pre-sized to the song count, since a List always reports its size.
        ArrayList<Long> durationSeconds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(songs, 10));
        
        Iterator<? extends Song> iterator = songs.iterator();
        while (iterator.hasNext() != false) {
            Song next = iterator.next();
            // Durations are summed in milliseconds and the total is cut to whole seconds. For
            // example, 1999 and 2999 give 4.
            durationSeconds.add(next.duration);
        }
        
        // Summed as a long, so many long songs do not overflow int before the division.
        long totalDurationSeconds = CollectionsKt.sumOfLong(durationSeconds) / 1000;
        
        String titlePrefix = DurationFormatter.formatSongsWithTime(numSongs, totalDurationSeconds);
        fragment.getPresenter().updateListBar(new TitleBinder(titlePrefix, fragment));
        
        FolderDetailFragment fragment2 = this.fragment;
        FolderDetailViewModel viewModel = fragment2.viewModel;
        if (viewModel == null) {
            // An unset viewModel throws the Kotlin uninitialized-property exception with the name
            // vm.
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        viewModel.pool.restore(fragment2.getPresenter().adapter);
        
        // The empty message is shown after the pool is restored.
        if (this.songs.isEmpty()) {
            this.fragment.getPresenter().showEmptyMessage(R.string.empty_songs);
        }
        return Unit.INSTANCE;
    }
    
}

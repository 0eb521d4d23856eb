/*
 * Click handler for the folders screen whose action is fixed by the mode passed at construction;
 * ToolbarBinder creates it with mode 1 for the back arrow, so that arrow opens the parent of the
 * view model's current folder.
 */
package app.folders;

import android.view.View;

import com.dravador.musicat.service.MusicService;

import java.util.List;

import app.ui.scroll.TrackFragment;
import app.bus.AppPreferences;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.ui.list.ItemAdapter;
import app.ui.list.SongItems;
import app.ui.list.TrueItemPredicate;
import app.music.model.Song;

/**
 * Handles folder list actions: mode 0 plays all the items, any other mode goes to the parent folder.
 */
public final class FolderClickListener implements View.OnClickListener {
    
    public final int mode;
    
    public final FoldersFragment fragment;
    
    public FolderClickListener(FoldersFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(View view) {
        int i = this.mode;
        List<Song> list = null;
    
        switch (i) {
            case 0: {
                // The cast needs the fragment to be a TrackFragment at runtime, or it throws
                // ClassCastException.
                TrackFragment trackFragment = (TrackFragment) this.fragment;
                Intrinsics.checkNotNullParameter(trackFragment, "this$0");
                MusicService service = trackFragment.getMusicService();
                // Without a bound service the click does nothing.
                if (service != null) {
                    ItemAdapter adapter = trackFragment.getController().adapter;
                    if (adapter != null) {
                        // All items are taken with TrueItemPredicate.
                        list = SongItems.mapToSongs(adapter.filterItems(TrueItemPredicate.INSTANCE));
                    }
                    // If the adapter is null, list stays null and an empty list is passed to
                    // playItems.
                    service.playItems(list == null ? CollectionsKt.<Song>emptyList() : list);
                }
                break;
            }
            default: {
                FoldersFragment owner = this.fragment;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                boolean folderShowExplorer = AppPreferences.getInstance().isFolderShowExplorer();
                // Outside explorer mode the click is ignored.
                if (folderShowExplorer) {
                    FoldersViewModel foldersViewModel = owner.vm;
                    if (foldersViewModel == null) {
                        // This call always throws when vm is unset; the throw null after it is
                        // never reached.
                        Intrinsics.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                    foldersViewModel.open(foldersViewModel.currentFolder.parent());
                }
                break;
            }
        }
    }
    
}

/*
 * Kotlin callback run with the loaded folders for the folders screen: it updates the screen's
 * adapter from the view model's pool, redraws the list bar through ToolbarBinder, and shows the
 * empty-files message when the item list captured at construction is empty.
 */
package app.folders;

import com.dravador.musicat.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.ui.list.MultiViewItem;
import app.music.model.SongFolder;

public final class FolderListRefresher extends Lambda<Unit> implements Function1<List<? extends SongFolder>, Unit> {
    
    public final FoldersFragment fragment;
    
    public final List<MultiViewItem> items;
    
    public FolderListRefresher(FoldersFragment fragment, List<? extends MultiViewItem> items) {
        super(1);
        this.fragment = fragment;
        this.items = (List<MultiViewItem>) items;
    }
    
    @Override
    public Unit invoke(List<? extends SongFolder> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        
        FoldersFragment this_FoldersList = fragment;
        FoldersViewModel foldersViewModel = this_FoldersList.vm;
        // vm must be initialized first; otherwise the Kotlin uninitialized-property exception is
        // thrown.
        if (foldersViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        foldersViewModel.pool.update(this_FoldersList.getController().adapter);
        
        FoldersFragment this_FoldersList2 = fragment;
        this_FoldersList2.getController().updateListBar(new ToolbarBinder(this_FoldersList2));
        
        // Tests the constructor's list, not the folders passed to invoke.
        if (this.items.isEmpty()) {
            fragment.getController().showEmptyMessage(R.string.empty_files);
        }
        
        return Unit.INSTANCE;
    }
    
}

package app.tasks;

import androidx.recyclerview.widget.RecyclerView;
import com.dravador.musicat.ui.library.folders.FolderDetailFragment;
import app.ui.list.ItemAdapter;

/**
 * One role of DispatchRunnable (tag 8), moved here verbatim so the library does not depend on the
 * other screens: redraws every row of the folder's list.
 */
public final class FolderRowsRefreshRunnable implements Runnable {
    public final Object target;

    public FolderRowsRefreshRunnable(FolderDetailFragment folderDetailFragment) {
        target = folderDetailFragment;
    }

    @Override
    public final void run() {
                    FolderDetailFragment fragment = (FolderDetailFragment) target;
                    RecyclerView.Adapter<?> adapter = fragment.getPresenter().adapter;
                    if (adapter != null) {
                        ItemAdapter itemAdapter = fragment.getPresenter().adapter;
                        // Marks every row as changed without restructuring the list; with zero
                        // items the range is empty.
                        adapter.notifyItemRangeChanged(0, itemAdapter.getItemCount());
                    }
                    return;
                
    }
}

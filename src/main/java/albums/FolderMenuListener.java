/*
 * Routes a folder row's popup menu choice to FolderMenuHandler, together with the folder, its
 * songs and the delete callback. When the handler does not take the item, the optional fallback
 * receives it. The popup is always told the handler's own answer.
 */
package albums;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.folders.FolderMenuHandler;
import app.music.model.Song;
import app.music.model.SongFolder;
import kotlin.jvm.functions.Function1;

/**
 * Popup menu of a folder row: the folder actions of FolderMenuHandler; an item it doesn't handle
 * goes to the fallback.
 */
public final class FolderMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final Fragment fragment;
    public final SongFolder folder;
    public final List<Song> songs;
    public final Function1 onDeleted;
    public final Function1 fallback;

    public FolderMenuListener(Fragment fragment, SongFolder folder, List<Song> songs, Function1 onDeleted, Function1 fallback) {
        this.fragment = fragment;
        this.folder = folder;
        this.songs = songs;
        this.onDeleted = onDeleted;
        this.fallback = fallback;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = FolderMenuHandler.INSTANCE.handleMenuItem(fragment, folder, songs, item, onDeleted);
        // With a null fallback an unhandled item is just dropped, and false still goes back to the
        // popup; the fallback never runs for a handled item.
        if (!handled && fallback != null) {
            fallback.invoke(item);
        }
        return handled;
    }
}

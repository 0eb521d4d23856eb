/*
 * Handles the menu actions for a folder and its songs: handleMenuItem maps the item id to add to
 * playlist, delete files, enqueue, block folder or play, and returns true when it handled the id.
 * The music service is found once per call and may be null. Blocking first asks for confirmation.
 * After a yes, it adds the folder and every cached folder below it to the saved selected-folder
 * list and signals that songs changed.
 */
package app.folders;

import android.app.Activity;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;

import java.util.ArrayList;
import java.util.List;

import app.bus.FolderCache;
import app.bus.MediaStoreObserver;
import app.dialog.ActionClickListener;
import app.dialog.EmptyAction;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.music.model.Song;
import app.music.model.SongFolder;
import app.music.session.MusicServiceConnector;
import app.playlist.PlaylistActions;
import app.songmenu.SongMenuHelper;
import app.music.ClickListener;

public final class FolderMenuHandler {
    
    /**
     * Stateless singleton; every input comes through the arguments.
     */
    public static final FolderMenuHandler INSTANCE = new FolderMenuHandler();
    
    public final boolean handleMenuItem(Fragment fragment,
                                        SongFolder folder,
                                        List<Song> songs,
                                        MenuItem menuItem,
                                        Function1<? super List<Song>, Unit> onDeleted)
    {
        Intrinsics.checkNotNullParameter(folder, "folder");
        Intrinsics.checkNotNullParameter(songs, "songs");
        Activity activity = fragment.requireActivity();
        MusicService service = MusicServiceConnector.Companion.getInstance().findService(activity);
    
        int itemId = menuItem.getItemId();
        {
            if (itemId == R.id.item_addToPlaylist) {
                // The service is passed on as found, possibly null.
                PlaylistActions.INSTANCE.showAddToPlaylistDialog(activity, service, songs);
                return true;
            }
            if (itemId == R.id.item_deleteFiles) {
                SongMenuHelper.INSTANCE.deleteSongs(activity, fragment, songs, new Function1<List<Song>, Unit>() {
                    @Override
                    public Unit invoke(List<Song> removedSongs) {
                        Intrinsics.checkNotNullParameter(removedSongs, "removedSongs");
                        // The callback is optional; the removed songs are passed on only when one
                        // was given.
                        if (onDeleted != null) {
                            onDeleted.invoke(removedSongs);
                        }
                        return Unit.INSTANCE;
                    }
                });
                return true;
            }
            if (itemId == R.id.item_insertToNextPlay) {
                // With no service found, the action is skipped but still reported as handled.
                if (service != null) {
                    service.enqueueSongs(songs, true);
                }
                return true;
            }
            if (itemId == R.id.item_moveToBlockedFolders) {
                String message = activity.getString(R.string.blocked_folders_desc);
                // Built here but run only from the dialog's yes button.
                Function0<Unit> remover = new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        FolderCache cache = FolderCache.getInstance();
                        Iterable folders = subFolders(folder);
                        Intrinsics.checkNotNullParameter(folders, "folders");
                        ArrayList<SongFolder> blocked = new ArrayList<>();
                        for (Object element : folders) {
                            SongFolder f = (SongFolder) element;
                            // SongFolder.UNKNOWN is never added to the blocked list.
                            if (!Intrinsics.areEqual(f, SongFolder.UNKNOWN)) {
                                blocked.add(f);
                            }
                        }
                        // With nothing to add, the stored list is not reloaded, saved or
                        // announced.
                        if (!blocked.isEmpty()) {
                            // Saved folders are reloaded first, so the addition and save work on
                            // the stored list and not on a stale one; distinct keeps each once.
                            cache.loadSelectedFolders();
                            int before = FolderCache.selectedFolders.size();
                            FolderCache.selectedFolders = CollectionsKt.distinct(CollectionsKt.plus((java.util.Collection) FolderCache.selectedFolders, blocked));
                            int after = FolderCache.selectedFolders.size();
                            cache.saveSelectedFolders();
                            // Observers are notified only after the new list has been saved.
                            MediaStoreObserver.notifySongsChanged();
                        }
                        return Unit.INSTANCE;
                    }
                };
                EmptyAction action = EmptyAction.INSTANCE;
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.MyMaterialAlertDialogTheme);
                builder.setTitle(null);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.dialog_yes, new ClickListener(remover));
                builder.setNegativeButton(R.string.dialog_no, new ActionClickListener(action, 1));
                builder.show();
                return true;
            }
            if (itemId == R.id.item_play) {
                if (service != null) {
                    service.playSongs(songs, 0);
                }
                return true;
            }
        }
        // Unknown ids return false so the caller can handle them.
        return false;
    }

    /** The folder and the known folders below it. */
    private static List<SongFolder> subFolders(SongFolder folder) {
        // The folder itself is always first; the others follow in the order getFolders returns
        // them.
        List<SongFolder> result = new ArrayList<>();
        result.add(folder);
        for (SongFolder f : FolderCache.getInstance().getFolders(false)) {
            // The trailing slash limits matches to real subfolders: for /music/rock,
            // /music/rock/live matches but /music/rocks does not. A folder equal to the argument
            // is skipped so it appears only once.
            if (!f.equals(folder) && f.fullPath().startsWith(folder.fullPath() + "/")) {
                result.add(f);
            }
        }
        return result;
    }
}

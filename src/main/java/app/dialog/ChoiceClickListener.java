/*
 * Serves two dialogs, picked by kind. Kind 1 shares a song and uses the clicked item index to
 * choose the two flags passed to shareSong. Kind 0 confirms a multi-choice folder list: the
 * checked folders are removed from FolderCache's stored selection, the result is saved, and
 * listeners are told the songs changed.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.bus.FolderCache;
import app.bus.MediaStoreObserver;
import app.music.model.Song;
import app.music.model.SongHelpersKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object data;
    public final Object context;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (this.kind) {
            default: {
                // Item 0 falls through to shareSong(false, false), item 1 passes (true, false) and
                // item 2 passes (false, true). Any other index shares nothing.
                switch (n) {
                    default: {
                        return;
                    }
                    case 2: {
                        Song song = (Song) this.data;
                        Context context = (Context) this.context;
                        SongHelpersKt.shareSong(song, context, false, true);
                        return;
                    }
                    case 1: {
                        Song song = (Song) this.data;
                        Context context = (Context) this.context;
                        SongHelpersKt.shareSong(song, context, true, false);
                        return;
                    }
                    case 0:
                }
                Song song = (Song) this.data;
                Context context = (Context) this.context;
                SongHelpersKt.shareSong(song, context, false, false);
                return;
            }
            case 0:
        }
        boolean[] checkedItems = (boolean[]) this.data;
        List folders = (List) this.context;
        ArrayList arrayList = new ArrayList<>();
        int index = 0;
        // The array and the folder list are matched by index, so the array must not be longer than
        // the list. For example, checks {true, false, true} pick folders 0 and 2.
        for (boolean checked : checkedItems) {
            if (checked) {
                arrayList.add(folders.get(index));
            }
            index++;
        }
        FolderCache folderCache = FolderCache.Companion.getInstance();
        // The stored block list is loaded first, so the checked folders leave the stored list and
        // not a stale one.
        folderCache.loadSelectedFolders();
        FolderCache.selectedFolders.size();
        // minus drops every occurrence of each checked folder, and toList builds a new list, so
        // the static selectedFolders is replaced rather than edited in place.
        List list = CollectionsKt.toList(CollectionsKt.minus((Iterable) FolderCache.selectedFolders, (Iterable) arrayList));
        FolderCache.selectedFolders = list;
        list.size();
        folderCache.saveSelectedFolders();
        // Observers are told only after the new folder list has been saved.
        MediaStoreObserver.notifySongsChanged();
    }

    public ChoiceClickListener(Song song, Context context) {
        this.kind = 1;
        this.data = song;
        this.context = context;
    }

    public ChoiceClickListener(boolean[] checkedItems, List folders) {
        this.kind = 0;
        this.data = checkedItems;
        this.context = folders;
    }
}

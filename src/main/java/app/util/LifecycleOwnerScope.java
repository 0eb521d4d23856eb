package app.util;

import java.util.ArrayList;
import java.util.List;

import app.folders.QueueSongItem;
import app.music.model.FolderPathResolver;
import app.music.model.Song;
import app.ui.list.MultiViewItem;

/**
 * Turns a folder's song files into their songs or into list rows.
 */
public final class LifecycleOwnerScope {
    private LifecycleOwnerScope() {}

    /** The songs of the files, in file order. */
    public static List<Song> songsOf(List<FolderPathResolver> files) {
        List<Song> songs = new ArrayList<>(files.size());
        for (FolderPathResolver file : files) {
            songs.add(file.song);
        }
        return songs;
    }

    /** One song-file row per file; mask bit 1 gives view type 11, bit 2 an empty prefix. */
    public static List<MultiViewItem> toItems(List<FolderPathResolver> files, int viewType, String prefix, int mask) {
        if ((mask & 1) != 0) viewType = 11;
        if ((mask & 2) != 0) prefix = "";
        List<MultiViewItem> items = new ArrayList<>(files.size());
        for (FolderPathResolver file : files) {
            items.add(new QueueSongItem(file, viewType, prefix));
        }
        return items;
    }
}

/*
 * Function object that maps a SongFolder to its fullPath; saveSelectedFolders uses it to turn
 * folders into the joined preference string.
 */
package app.bus;

import app.music.model.SongFolder;

public final class FolderPathSelector extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final FolderPathSelector instance = new FolderPathSelector();

    public FolderPathSelector() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        SongFolder songFolder = (SongFolder) obj;
        return songFolder.fullPath();
    }
}

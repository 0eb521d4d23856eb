package app.music.model;

import java.io.Serializable;

/** A song file shown in a folder list (its file name and song); also resolves a song's folder path. */
public final class FolderPathResolver implements Serializable {
    public final String name;
    public final Song song;

    public FolderPathResolver(String name, Song song) {
        this.name = name;
        this.song = song;
    }

    /** Full path of the folder holding the song's file. */
    public static String getFolderPath(Song song) {
        return new SongFolder.FolderBuilder().setPath(song.path).dir;
    }
}

/*
 * Immutable record of one media item's descriptive data, its file path, checksum and length, all
 * set once in the constructor and exposed as public final fields. The image field is typed as
 * PitchDialogOkListener.
 */
package app.model;

import dialog.PitchDialogOkListener;

public class MediaMeta {

    public final String title;
    public final String artist;
    public final String album;
    public final String path;
    public final PitchDialogOkListener image;
    public final String source;
    public final String language;
    public final String checksum;
    public final int length;

    public MediaMeta(String title, String artist, String album, String path, PitchDialogOkListener image,
              String source, String language, String checksum, int length) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.image = image;
        this.source = source;
        this.language = language;
        this.checksum = checksum;
        this.length = length;
    }
}

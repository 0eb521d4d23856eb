/*
 * Writes a ready-made title into the detail header's text view and reports whether the captured
 * album and song lists hold anything between them.
 */
package app.genre;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import app.music.model.Album;
import app.music.model.Song;

/**
 * Sets the genre detail header title; the header is shown when there are albums or songs.
 */
public final class GenreHeaderBinder extends Lambda<Boolean> implements Function3<ViewGroup, ImageView, TextView, Boolean> {
    public final String title;
    public final List<Album> albums;
    public final List<Song> songs;

    @Override
    public Boolean invoke(ViewGroup bar, ImageView icon, TextView titleView) {
        TextView textView = (TextView) titleView;
        textView.setText(title);
        int size = albums.size();
        // For example, 0 albums and 2 songs give 2, so the result is true; two empty lists give
        // false, and the title is set either way.
        return songs.size() + size > 0;
    }

    public GenreHeaderBinder(String title, List<Album> albums, List<Song> songs) {
        super(3);
        this.title = title;
        this.albums = albums;
        this.songs = songs;
    }
}

/*
 * Three-argument callback that fills a list header. It writes a precomputed subtitle into the
 * title view and returns whether the header should be shown. The group and image arguments are
 * null-checked but otherwise unused.
 */
package app.artistdetail;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import app.music.model.Album;
import app.music.model.Song;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class HeaderBinder extends Lambda implements Function3 {

    public final String subtitle;

    public final List<Album> albums;

    public final List<Song> songs;

    public HeaderBinder(String subtitle, List<Album> albums, List<Song> songs) {
        super(3);
        this.subtitle = subtitle;
        this.albums = albums;
        this.songs = songs;
    }

    /**
     * Example: 0 albums and 0 songs returns false, while 0 albums and 5 songs returns true.
     */
    public boolean invoke(ViewGroup group, ImageView image, TextView title) {
        Intrinsics.checkNotNullParameter(group, "$noName_0");
        Intrinsics.checkNotNullParameter(image, "$noName_1");
        Intrinsics.checkNotNullParameter(title, "title");
        // The title is written even when the method goes on to return false.
        title.setText(this.subtitle);
        // the header is shown only when the artist has albums or songs
        return this.albums.size() + this.songs.size() > 0;
    }

    /**
     * Untyped Function3 entry point; it casts each argument in order and boxes the boolean result.
     */
    @Override
    public Object invoke(Object group, Object image, Object title) {
        return this.invoke((ViewGroup) group, (ImageView) image, (TextView) title);
    }

}

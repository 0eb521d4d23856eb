/*
 * Binds a Song into the small list layout as a song row. Title and duration are always shown. The
 * row then takes either a track-number variant or an album-art variant, and finally the prefix is
 * highlighted in the theme's primary color on the first two lines. Both flags are fixed at
 * construction, so a row's variant only changes when a new item is created.
 */
package app.songmenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.musicat.R;

import app.music.DurationFormatter;
import app.music.ToolbarStyler;
import app.music.model.Album;
import app.music.model.Song;
import app.music.model.SongHelpersKt;
import app.theme3.ThemeManager;
import app.ui.list.ItemAdapter;
import app.ui.list.ItemViewHolder;
import app.ui.list.MultiViewItem;
import kotlin.jvm.internal.Intrinsics;

public final class SongItemView extends MultiViewItem {
    /**
     * When true, the row shows the track number and artist instead of album art and
     * artist-and-album text.
     */
    public final boolean showTrackNumber;
    /**
     * When true, the play count is shown as a plain number; otherwise its view is hidden.
     */
    public final boolean showPlayCount;

    public SongItemView(Song song, String str, boolean showTrackNumber, boolean showPlayCount) {
        super(song, 11, str);
        Intrinsics.checkNotNullParameter(song, "song");
        this.showTrackNumber = showTrackNumber;
        this.showPlayCount = showPlayCount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_data_small;
    }

    @Override
    public void bind(ItemViewHolder itemViewHolder, int itemCount, boolean z, ItemAdapter.ItemClickListener2 itemClickListener) {
        Intrinsics.checkNotNullParameter(itemViewHolder, "holder");
        Intrinsics.checkNotNullParameter(itemClickListener, "itemClickListener");
        super.bind(itemViewHolder, itemCount, z, itemClickListener);
        View view = itemViewHolder.itemView;
        // holder.item.data must hold a Song; any other type throws ClassCastException here.
        Song song = (Song) itemViewHolder.item.data;
        ((TextView) view.findViewById(R.id.line_two)).setVisibility(0);
        ((TextView) view.findViewById(R.id.line_three)).setVisibility(0);
        ((TextView) view.findViewById(R.id.line_one)).setText(SongHelpersKt.songNameOrUnknown(song));
        ((TextView) view.findViewById(R.id.line_three)).setText(song.formattedDuration());
        // Visibility 0 is View.VISIBLE and 8 is View.GONE, so a hidden play count also frees its
        // space. Example: playCount 12 shows "12".
        if (this.showPlayCount) {
            ((TextView) view.findViewById(R.id.play_count)).setVisibility(0);
            ((TextView) view.findViewById(R.id.play_count)).setText(String.valueOf(song.playCount));
        } else {
            ((TextView) view.findViewById(R.id.play_count)).setVisibility(8);
        }
        // Both branches set the visibility of the track number and the image, so a recycled view
        // never keeps the other variant's state. Example: trackNumber 3 shows "3", hides the image
        // and puts the artist, or the fallback from artistNameOrUnknown, on line two.
        if (this.showTrackNumber) {
            ((TextView) view.findViewById(R.id.track_number)).setVisibility(0);
            ((TextView) view.findViewById(R.id.track_number)).setText(String.valueOf(song.trackNumber));
            ((ImageView) view.findViewById(R.id.image)).setVisibility(8);
            ((TextView) view.findViewById(R.id.line_two)).setText(SongHelpersKt.artistNameOrUnknown(song));
        } else {
            ((TextView) view.findViewById(R.id.track_number)).setVisibility(8);
            ((ImageView) view.findViewById(R.id.image)).setVisibility(0);
            // In the art variant, line two gets the formatted artist-and-album text, and the album
            // derived from the song drives the image load.
            TextView textView = (TextView) view.findViewById(R.id.line_two);
            DurationFormatter durationFormatter = DurationFormatter.INSTANCE;
            textView.setText(DurationFormatter.formatArtistAndAlbum(song));
            Album album = song.toAlbum();
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            Intrinsics.checkNotNullExpressionValue(imageView, "view.image");
            MultiViewItem.loadAlbumArtDefault(this, itemViewHolder, album, imageView, false, 8, null);
        }
        ToolbarStyler toolbarStyler = ToolbarStyler.INSTANCE;
        TextView textView2 = (TextView) view.findViewById(R.id.line_one);
        Intrinsics.checkNotNullExpressionValue(textView2, "view.line_one");
        // Highlighting runs after both lines have their final text, so it covers the title and
        // whichever line-two text the branch chose.
        toolbarStyler.highlightText(textView2, this.prefix, ThemeManager.getPrimaryColor());
        TextView textView3 = (TextView) view.findViewById(R.id.line_two);
        Intrinsics.checkNotNullExpressionValue(textView3, "view.line_two");
        toolbarStyler.highlightText(textView3, this.prefix, ThemeManager.getPrimaryColor());
    }
}

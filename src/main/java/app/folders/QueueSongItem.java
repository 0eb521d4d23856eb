/*
 * List row in the small layout for one of two kinds of data, chosen by the constructor: a
 * play-queue entry or a song file. bind switches on viewMode. Both paths run the base binding,
 * then fill line one with a title, line two with artist and album, and line three with the
 * formatted duration, and they load album art for the song. The song-file path also reads the
 * show-filename preference to choose between file name and song title, and it alone highlights the
 * filter prefix in line one.
 */
package app.folders;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.musicat.R;

import app.bus.AppPreferences;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.ui.list.ItemAdapter;
import app.ui.list.ItemViewHolder;
import app.ui.list.MultiViewItem;
import app.music.model.Album;
import app.music.model.QueueItem;
import app.music.model.FolderPathResolver;
import app.music.model.SongHelpersKt;
import app.theme3.ThemeManager;
import app.music.DurationFormatter;

/**
 * List row showing either a play-queue entry or a song file.
 */
public final class QueueSongItem extends MultiViewItem {
    
    // 1 for a play-queue entry, 0 for a song file
    public final int viewMode;
    
    public QueueSongItem(QueueItem data) {
        // The base class gets fixed values and no filter; the switch in bind reads only the local
        // viewMode field set next.
        super(data, 11, null, 4);
        viewMode = 1;
        // The base constructor runs before this null check.
        Intrinsics.checkNotNullParameter(data, "playQueue");
    }
    
    public QueueSongItem(FolderPathResolver songFile, int mode, String filter) {
        super(songFile, mode, filter);
        viewMode = 0;
        Intrinsics.checkNotNullParameter(songFile, "songFile");
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.list_data_small;
    }
    
    @Override
    public void bind(ItemViewHolder holder, int position, boolean selected, ItemAdapter.ItemClickListener2 itemClickListener) {
        // Any value other than 0 takes the queue path.
        switch (viewMode) {
            case 0: bindSongFile(holder, position, selected, itemClickListener); break;
            case 1:
            default: bindQueueItem(holder, position, selected, itemClickListener); break;
        }
    
    }
    
    private void bindQueueItem(ItemViewHolder holder, int position, boolean selected, ItemAdapter.ItemClickListener2 itemClickListener) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(itemClickListener, "itemClickListener");
        super.bind(holder, position, selected, itemClickListener);
        View itemView = holder.itemView;
        QueueItem item = (QueueItem) holder.item.data;
        TextView tv_txt_one = itemView.findViewById(R.id.line_one);
        tv_txt_one.setText(SongHelpersKt.songNameOrUnknown(item.song));
        TextView tv_txt_two = itemView.findViewById(R.id.line_two);
        tv_txt_two.setText(DurationFormatter.formatArtistAndAlbum(item.song));
        TextView tv_txt_three = itemView.findViewById(R.id.line_three);
        tv_txt_three.setText(item.song.formattedDuration());
        // Album art is loaded for the album built from the queued song.
        Album album = item.song.toAlbum();
        ImageView iv_albumArt_big = itemView.findViewById(R.id.image);
        Intrinsics.checkNotNullExpressionValue(iv_albumArt_big, "view.image");
        MultiViewItem.loadAlbumArtDefault(this, holder, album, iv_albumArt_big, false, 8, null);
    }
    
    private void bindSongFile(ItemViewHolder holder, int position, boolean selected, ItemAdapter.ItemClickListener2 itemClickListener) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(itemClickListener, "itemClickListener");
        super.bind(holder, position, selected, itemClickListener);
        View itemView = holder.itemView;
        FolderPathResolver item = (FolderPathResolver) holder.item.data;
        
        // line one
        TextView tv_txt_one = itemView.findViewById(R.id.line_one);
        // The preference is read here for the text and again below for the line layout.
        tv_txt_one.setText(AppPreferences.getInstance().isFolderShowFilename() ? item.name : SongHelpersKt.songNameOrUnknown(item.song));
        
        // line two
        if (AppPreferences.getInstance().isFolderShowFilename()) {
            TextView tv_txt_one2 = itemView.findViewById(R.id.line_one);
            tv_txt_one2.setMaxLines(2);
            TextView tv_txt_two = itemView.findViewById(R.id.line_two);
            tv_txt_two.setVisibility(8);
        } else {
            TextView tv_txt_one2 = itemView.findViewById(R.id.line_one);
            tv_txt_one2.setMaxLines(1);
            TextView tv_txt_two = itemView.findViewById(R.id.line_two);
            tv_txt_two.setVisibility(0);
            TextView tv_txt_two2 = itemView.findViewById(R.id.line_two);
            tv_txt_two2.setText(DurationFormatter.formatArtistAndAlbum(item.song));
        }
        
        // line three
        TextView tv_txt_three = itemView.findViewById(R.id.line_three);
        // FolderItem uses the same layout and sets line three GONE; here it is made VISIBLE
        // explicitly.
        tv_txt_three.setVisibility(0);
        TextView tv_txt_three2 = itemView.findViewById(R.id.line_three);
        tv_txt_three2.setText(item.song.formattedDuration());
        
        Album album = item.song.toAlbum();
        ImageView iv_albumArt_big = itemView.findViewById(R.id.image);
        Intrinsics.checkNotNullExpressionValue(iv_albumArt_big, "view.image");
        MultiViewItem.loadAlbumArtDefault(this, holder, album, iv_albumArt_big, false, 8, null);
    
        TextView tv = itemView.findViewById(R.id.line_one);
        Intrinsics.checkNotNullExpressionValue(tv, "view.line_one");
        String prefix = this.prefix;
    
        ThemeManager theme = ThemeManager.INSTANCE;
        int primaryColor = ThemeManager.getPrimaryColor();
        CharSequence charSequence = tv.getText();
    
        // Case-insensitive highlight of the filter prefix in whatever line one now shows: with
        // prefix "my" and title "My Song", characters 0 to 2 take the primary color; in file-name
        // mode the match is searched in the file name.
        if (prefix != null && prefix.length() > 0 && charSequence.length() > 0) {
            int index = StringsKt.indexOf(charSequence, prefix, 0, true);
            if (index >= 0) {
                SpannableString spannable = new SpannableString(charSequence);
                spannable.setSpan(new ForegroundColorSpan(primaryColor), index, prefix.length() + index, 0);
                tv.setText(spannable);
            }
        }
    }
}

/*
 * List row for a song folder in the small list layout. After the base class binds the row, it
 * shows the folder name on line one and the formatted song count on line two, hides line three,
 * sets a folder icon over a circle tinted with the theme background color, and colors the first
 * case-insensitive match of the filter prefix in the name.
 */
package app.folders;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.musicat.R;

import androidx.core.content.ContextCompat;

import app.bus.AppEnvironment;
import app.bus.ArtworkLoader;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.ui.list.ItemAdapter;
import app.ui.list.ItemViewHolder;
import app.ui.list.MultiViewItem;
import app.music.model.SongFolder;
import app.theme3.ThemeManager;
import app.music.DurationFormatter;

public final class FolderItem extends MultiViewItem {
    
    public FolderItem(SongFolder songFolder, int viewMode, String filter) {
        super(songFolder, viewMode, filter);
        // The base constructor runs before this null check, so MultiViewItem receives the folder
        // first.
        Intrinsics.checkNotNullParameter(songFolder, "songFolder");
    }
    
    @Override
    public void bind(ItemViewHolder holder, int position, boolean selected, ItemAdapter.ItemClickListener2 itemClickListener) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(itemClickListener, "itemClickListener");
        super.bind(holder, position, selected, itemClickListener);
        
        View itemView = holder.itemView;
        SongFolder folder = (SongFolder) holder.item.data;
        
        // line two
        TextView tv_txt_two = itemView.findViewById(R.id.line_two);
        // 0 is View.VISIBLE and 8 is View.GONE; both are set on every bind so the row does not
        // depend on its view's earlier state.
        tv_txt_two.setVisibility(0);
    
        // line three
        TextView tv_txt_three = itemView.findViewById(R.id.line_three);
        tv_txt_three.setVisibility(8);
        
        // line one
        TextView tv_txt_one = itemView.findViewById(R.id.line_one);
        // One line only, so a long name cannot make the row taller.
        tv_txt_one.setMaxLines(1);
        TextView tv_txt_one2 = itemView.findViewById(R.id.line_one);
        tv_txt_one2.setText(folder.name);
        TextView tv_txt_two2 = itemView.findViewById(R.id.line_two);
        tv_txt_two2.setText(DurationFormatter.formatSongCount(folder.numSongs));
        
        ArtworkLoader.getInstance().createPlaceholderBitmap();
        ImageView iv_albumArt_big = itemView.findViewById(R.id.image);
        // The layout may have no image view; findViewById then returns null and both image steps
        // are skipped.
        if (iv_albumArt_big != null) {
            Drawable d = AppEnvironment.getInstance()
                    .getTintedDrawable(R.drawable.circle, ThemeManager.getBackgroundColor());
            iv_albumArt_big.setBackground(d);
        }
    
        if (iv_albumArt_big != null) {
            iv_albumArt_big.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_folder_24dp_scaled));
        }
    
        TextView tv = itemView.findViewById(R.id.line_one);
        Intrinsics.checkNotNullExpressionValue(tv, "view.line_one");
        String prefix = this.prefix;
        
        ThemeManager theme = ThemeManager.INSTANCE;
        int primaryColor = ThemeManager.getPrimaryColor();
        CharSequence charSequence = tv.getText();
        
        // Needs a non-empty prefix and text; with prefix "ro" and name "Rock" the match ignores
        // case, giving index 0 and a span over characters 0 to 2.
        if (prefix != null && prefix.length() > 0 && charSequence.length() > 0) {
            int index = StringsKt.indexOf(charSequence, prefix, 0, true);
            // A prefix that is not found gives -1, and the plain name stays.
            if (index >= 0) {
                SpannableString spannable = new SpannableString(charSequence);
                spannable.setSpan(new ForegroundColorSpan(primaryColor), index, prefix.length() + index, 0);
                tv.setText(spannable);
            }
        }
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.list_data_small;
    }
    
}

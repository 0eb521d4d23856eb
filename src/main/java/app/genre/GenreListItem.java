/*
 * Binds one genre row of the large data layout. The base class binding runs first, then the row
 * shows the genre name and its album and song counts, along with a placeholder cover drawn from
 * the name. Finally the first case-insensitive match of the item's prefix within the name is
 * colored.
 */
package app.genre;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.musicat.R;

import app.music.model.Genre;
import app.bus.ArtworkLoader;
import app.theme3.ThemeManager;
import app.ui.list.ItemViewHolder;
import app.ui.list.ItemAdapter;
import app.ui.list.MultiViewItem;
import kotlin.text.StringsKt;

public final class GenreListItem extends MultiViewItem {
    public GenreListItem(Genre genre, int index, String prefix) {
        super(genre, index, prefix);
    }

    @Override
    public void bind(final ItemViewHolder holder, int index, boolean isActive, ItemAdapter.ItemClickListener2 itemClickListener) {
        super.bind(holder, index, isActive, itemClickListener);
        View itemView = holder.itemView;

        // The row data is cast to Genre, so this item must hold a genre. On each bind the second
        // and third lines are hidden and both count views are shown: count one holds the album
        // count and count two the song count.
        final Genre genre = (Genre) holder.item.data;

        ((TextView) itemView.findViewById(R.id.line_two   )).setVisibility(View.GONE);
        ((TextView) itemView.findViewById(R.id.count_one  )).setVisibility(View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.count_two  )).setVisibility(View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.line_three )).setVisibility(View.GONE   );

        ((TextView) itemView.findViewById(R.id.line_one )).setText (genre.name);
        ((TextView) itemView.findViewById(R.id.count_one)).setText (String.valueOf(genre.getAlbumCount()));
        ((TextView) itemView.findViewById(R.id.count_two)).setText (String.valueOf(genre.getSongCount ()));

        ArtworkLoader artworkLoader = ArtworkLoader.Companion.getInstance();
        ImageView cover     = (ImageView) itemView.findViewById (R.id.image);

        cover.setImageDrawable     (artworkLoader.createPlaceholderDrawable (genre.name, false, false));

        TextView        textView        = (TextView) itemView.findViewById(R.id.line_one);
        String          match           = prefix;
        // The highlight uses the theme's accent color.
        int             highlightColor;
        if ((4 & 4) != 0) {
            ThemeManager themeManager = ThemeManager.INSTANCE;
            highlightColor = ThemeManager.getAccentColor();
        } else {
            highlightColor = 0;
        }

        // Highlight the first case-insensitive occurrence of the prefix
        CharSequence text = textView.getText();
        // Nothing is highlighted when the prefix is null or empty or the name is empty. With the
        // name Hip Hop and the prefix hop, the match starts at 4 and the span covers 4 to 7.
        if (match != null && (match.length() > 0 ? 1 : 0) != 0) {
            if ((text.length() > 0 ? 1 : 0) != 0) {
                int start = StringsKt.indexOf(text, match, 0, true);
                if (start >= 0) {
                    SpannableString spannableString = new SpannableString(text);
                    spannableString.setSpan(new ForegroundColorSpan(highlightColor), start, match.length() + start, 0);
                    textView.setText(spannableString);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_data_large;
    }
}

/*
 * Binds one lyric file into a small list row. The constructor can override the row's layout id and
 * highlight text through bits of a mask, and bind then fills the row's views. The file name
 * supplies the title and artist, the text supplies a key, and the format enum supplies a type
 * label. The first case-insensitive match of the highlight text in the title is then tinted with
 * the theme's primary color.
 */
package app.lyrics;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.bus.AppEnvironment;
import kotlin.text.StringsKt;
import app.lyrics2.LyricFile;
import app.lyrics2.LyricFormat;
import app.theme3.ThemeManager;
import app.ui.list.ItemAdapter;
import app.ui.list.ItemViewHolder;
import app.ui.list.MultiViewItem;

import com.dravador.musicat.R;

import java.util.List;

public final class LyricsFileItem extends MultiViewItem {
  // Bit 2 of the mask selects the default layout id, bit 4 the empty highlight text.
  public LyricsFileItem(LyricFile lyricFile, int layoutId, String highlight, int mask) {
    super(lyricFile, (mask & 2) != 0 ? 11 : layoutId, (mask & 4) != 0 ? "" : highlight);
  }

  @Override
  public void bind(ItemViewHolder holder, int position, boolean isSelected, ItemAdapter.ItemClickListener2 itemClickListener) {
    // The base bind runs first so that holder.item and the row are set before this method reads
    // holder.item.data and changes the views.
    super.bind(holder, position, isSelected, itemClickListener);
    final View view = holder.itemView;
    final LyricFile item = (LyricFile) holder.item.data;
    ((ImageView) view.findViewById(R.id.drag_handle)).setVisibility(8);
    ((ImageView) view.findViewById(R.id.image)).setVisibility(8);
    ((FrameLayout) view.findViewById(R.id.overflow_layout)).setVisibility(8);
    ((TextView) view.findViewById(R.id.track_number)).setText(String.valueOf(position + 1));
    ((TextView) view.findViewById(R.id.track_number)).setVisibility(0);
    String fileName = item.name;
    // Splits on every '-' with no limit, so "Title-Artist-Extra" gives a title of "Title", an
    // artist of "Artist", and drops "Extra".
    List list = StringsKt.split(fileName, new char[] {'-'}, false, 0);
    String name;
    if (list.size() >= 1) {
      name = (String) list.get(0);
    } else {
      name = item.name;
    }
    String artist;
    if (list.size() >= 2) {
      artist = (String) list.get(1);
    } else {
      // A name with no '-' keeps the whole name as the title and shows the localized
      // unknown-artist label.
      artist = AppEnvironment.getInstance().getString2(R.string.unknown_artist_name);
    }
    String lyricsKey = item.text;
    List list2 = StringsKt.split(lyricsKey, new char[] {'-'}, false, 0);
    if (list2.size() >= 2) {
      // Keeps the text unchanged unless it holds at least one '-', and in that case uses only the
      // part between the first and second '-'.
      lyricsKey = (String) list2.get(1);
    }
    LyricFormat type = item.format;
    String typeName;
    // The label is picked by ordinal, so reordering LyricFormat's constants changes which label
    // each format gets; ordinal 0 and any ordinal above 3 get the unknown label.
    switch (type.ordinal()) {
      case 1:
        typeName = AppEnvironment.getInstance().getString2(R.string.lyrics_ass_name);
        break;
      case 2:
        typeName = AppEnvironment.getInstance().getString2(R.string.lyrics_lrc_name);
        break;
      case 3:
        typeName = AppEnvironment.getInstance().getString2(R.string.lyrics_txt_name);
        break;
      default:
        typeName = AppEnvironment.getInstance().getString2(R.string.unknown_lyrics_name);
        break;
    }
    ((TextView) view.findViewById(R.id.line_one)).setText(name);
    ((TextView) view.findViewById(R.id.line_two)).setText(artist + "" + lyricsKey);
    ((TextView) view.findViewById(R.id.line_three)).setText(typeName);
    final TextView textView = (TextView) view.findViewById(R.id.line_one);
    String highlight = this.prefix;
    int color = ThemeManager.getPrimaryColor();
    // Colors the first case-insensitive match of the highlight text in the first line.
    CharSequence text = textView.getText();
    if (highlight != null && highlight.length() > 0) {
      if (text.length() > 0) {
        // For a highlight of "lo" in "Hello", start is 2 and the span covers characters 2 to 4,
        // which is "ll" in the shown text because the match ignores case.
        int start = StringsKt.indexOf(text, highlight, 0, true);
        if (start >= 0) {
          SpannableString spannableString = new SpannableString(text);
          spannableString.setSpan(new ForegroundColorSpan(color), start, highlight.length() + start, 0);
          textView.setText(spannableString);
        }
      }
    }
  }

  @Override
  public int getLayoutId() {
    // Returns the same layout for every item, whatever layout id was given to the constructor.
    return R.layout.list_data_small;
  }
}

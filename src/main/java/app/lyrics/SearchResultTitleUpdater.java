/*
 * Sets the list bar title to the search_result string formatted with the lyric count, and returns
 * true only when there are results. For example, three items give a title formatted with 3 and
 * return true, while an empty list gives 0 and returns false.
 */
package app.lyrics;

import android.widget.TextView;

import app.bus.AppEnvironment;
import app.lyrics2.LyricFile;
import com.dravador.musicat.R;
import java.util.List;

public final class SearchResultTitleUpdater extends kotlin.jvm.internal.Lambda<Boolean> implements kotlin.jvm.functions.Function3<android.view.ViewGroup, android.widget.ImageView, TextView, Boolean> {
    public final List<LyricFile> items;

    public SearchResultTitleUpdater(List<? extends LyricFile> lyrics) {
        super(3);
        // The unchecked cast keeps the caller's list itself, not a copy, so later changes to that
        // list show in both the count and the result.
        this.items = (List<LyricFile>) lyrics;
    }

    @Override
    public Boolean invoke(android.view.ViewGroup bar, android.widget.ImageView icon, TextView titleView) {
        TextView title = (TextView) titleView;
        title.setText(AppEnvironment.getInstance().getFormattedString(R.string.search_result, Integer.valueOf(items.size())));
        return !items.isEmpty();
    }
}

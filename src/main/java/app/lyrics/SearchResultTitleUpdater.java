package app.lyrics;

import android.widget.TextView;

import app.core.Global;
import app.lyrics2.LyricFile;
import com.dravador.musicat.R;
import java.util.List;

public final class SearchResultTitleUpdater extends ta.g_2 implements sa.q_2 {
    public final List<LyricFile> items;

    public SearchResultTitleUpdater(List<? extends LyricFile> lyrics) {
        super(3);
        this.items = (List<LyricFile>) lyrics;
    }

    @Override
    public Object c(Object bar, Object icon, Object titleView) {
        TextView title = (TextView) titleView;
        title.setText(Global.getInstance().getString(R.string.search_result, Integer.valueOf(items.size())));
        return !items.isEmpty();
    }
}

/*
 * Updates the lyrics browser list with a search result: the list bar gets a
 * SearchResultTitleUpdater for the results, and an empty result also shows the
 * empty_lyrics_browser message.
 */
package app.lyrics;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.library.lyrics.LyricsBrowserFragment;

import app.lyrics2.LyricFile;
import java.util.List;

public final class SearchResultsConsumer extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Object, kotlin.Unit> {
    public final LyricsBrowserFragment fragment;

    public SearchResultsConsumer(LyricsBrowserFragment fragment, List<? extends LyricFile> lyrics) {
        super(1);
        this.fragment = fragment;
        // The list is kept as given, not copied, and the same reference is passed on to the title
        // updater.
        this.items = (List<LyricFile>) lyrics;
    }

    public final List<LyricFile> items;

    @Override
    public kotlin.Unit invoke(Object it) {
        // The bar update runs first, so an empty result gets both a title with count 0 and, below,
        // the empty message.
        fragment.getList().updateListBar(new SearchResultTitleUpdater(items));
        if (items.isEmpty()) {
            fragment.getList().showEmptyMessage(R.string.empty_lyrics_browser);
        }
        return kotlin.Unit.INSTANCE;
    }
}

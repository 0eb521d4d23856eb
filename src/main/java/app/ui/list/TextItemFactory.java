/*
 * Builds an album-count header: the count text comes from DurationFormatter and is wrapped in a
 * TextItem.
 */
package app.ui.list;

import albums.TextItem;
import app.music.DurationFormatter;

public final class TextItemFactory {
    public static final int NONE = 0;

    public static TextItem albumsHeader(int resId) {
        String text = DurationFormatter.formatAlbumCount(resId);
        return new TextItem(text);
    }
}

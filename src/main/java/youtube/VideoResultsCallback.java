/*
 * A one-argument Kotlin function bound to a search fragment and the video list it shows. Invoking
 * it ignores its argument and, when the list is empty, asks the presenter to show the empty-search
 * message. toItems separately turns videos into list rows.
 */
package youtube;

import java.util.ArrayList;
import java.util.List;

import app.artistdetail.MediaListItem;
import app.ui.list.MultiViewItem;
import com.dravador.musicat.R;
import com.dravador.musicat.ui.youtube.search.SearchYoutubeFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import video.Video;

/**
 * Runs when video search results are shown: an empty result shows the empty-search message.
 */
public final class VideoResultsCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    public final SearchYoutubeFragment fragment;
    public final List<Video> videos;

    public VideoResultsCallback(SearchYoutubeFragment fragment, List<Video> videos) {
        super(1);
        this.fragment = fragment;
        this.videos = videos;
    }

    /** One large row per video, with the query highlighted. */
    public static List<MultiViewItem> toItems(List<Video> videos, String query) {
        // Presized to the number of videos; rows keep the input order.
        List<MultiViewItem> items = new ArrayList<>(videos.size());
        for (Video video : videos) {
            items.add(new MediaListItem(video, 12, query));
        }
        return items;
    }

    @Override
    public Unit invoke(Object results) {
        // Checks the list captured at construction, not the argument passed to invoke.
        if (videos.isEmpty()) {
            fragment.getPresenter().showEmptyMessage(R.string.empty_search);
        }
        return Unit.INSTANCE;
    }
}

/*
 * Observer that stores each emitted video list on the YoutubeVideoListFragment, then asks that
 * fragment to initialise the given YouTubePlayerView; setVideos always runs before initPlayer.
 */
package app.youtube.listeners;

import androidx.lifecycle.Observer;

import com.dravador.musicat.ui.youtube.player.YoutubeVideoListFragment;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class VideoListObserver implements Observer {
    public final YoutubeVideoListFragment fragment;
    public final YouTubePlayerView playerView;

    @Override
    public final void onChanged(Object obj) {
        final YoutubeVideoListFragment fragment = this.fragment;
        final YouTubePlayerView playerView = this.playerView;
        final List list = (List) obj;
        int listId = YoutubeVideoListFragment.LIST_ID;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(playerView, "$playerView");
        // A null emission throws NullPointerException here, before the fragment is touched.
        Intrinsics.checkNotNullExpressionValue(list, "videos");
        fragment.setVideos(list);
        // Runs on every change, not only the first emission.
        fragment.initPlayer(playerView);
    }

    public VideoListObserver(YoutubeVideoListFragment fragment, YouTubePlayerView playerView) {
        this.fragment = fragment;
        this.playerView = playerView;
    }
}

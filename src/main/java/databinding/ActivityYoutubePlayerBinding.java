/*
 * Inflates activity_youtube_player and keeps its root LinearLayout and its YouTube player view as
 * fields, so callers get both views from one call.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.dravador.musicat.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/** View binding of activity_youtube_player. */
public final class ActivityYoutubePlayerBinding implements ViewBinding {
    public final LinearLayout root;
    public final YouTubePlayerView youtubePlayerView;

    private ActivityYoutubePlayerBinding(LinearLayout root, YouTubePlayerView youtubePlayerView) {
        this.root = root;
        this.youtubePlayerView = youtubePlayerView;
    }

    public static ActivityYoutubePlayerBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent and not attached; the cast throws if the layout's root element
        // is not a LinearLayout.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_youtube_player, null, false);
        // findViewById returns null if the layout has no view with this id, and nothing here
        // checks for that.
        return new ActivityYoutubePlayerBinding(root, root.findViewById(R.id.youtube_player_view));
    }

    @Override
    public View getRoot() {
        return root;
    }
}

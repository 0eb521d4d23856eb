package app.bus;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.music.model.Song;
import app.playlist.PlaylistActions;
import app.playlist.PlaylistsFragment;

/**
 * The playlists page's new-playlist button, the role of ClickActionListener for it (kind 10) copied
 * verbatim so the page does not depend on the other screens ClickActionListener serves.
 */
public final class NewPlaylistClickListener implements View.OnClickListener {
    public final Object target;

    public NewPlaylistClickListener(PlaylistsFragment playlistsFragment) {
        this.target = playlistsFragment;
    }

    @Override
    public void onClick(View view) {
                Fragment fragment = (PlaylistsFragment) target;
                PlaylistActions actions = PlaylistActions.INSTANCE;
                FragmentActivity activity = fragment.requireActivity();
                // Starts creating a playlist that contains no songs.
                actions.showNewPlaylistDialog(activity, Song.EMPTY_LIST);
    }
}

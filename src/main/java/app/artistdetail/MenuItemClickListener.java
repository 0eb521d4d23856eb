/*
 * Handles popup menu clicks for one target: an album artist, a genre, a playlist or a plain list
 * of songs. Each constructor stores the target and sets type to match. For artists and genres, the
 * item id is matched directly against actions on the target's songs through the music service.
 * Playlists and song lists hand the click to PlaylistActions and SongMenuHelper. When a click is
 * not handled, the optional fallback receives the menu item, and the return value reports whether
 * it was handled.
 */
package app.artistdetail;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import app.dialog.TagEditorDialogFragment;
import kotlin.jvm.functions.Function1;
import app.music.model.AlbumArtist;
import app.music.model.Genre;
import app.music.model.Playlist;
import app.music.model.Song;
import app.playlist.PlaylistActions;
import kotlin.jvm.internal.Intrinsics;
import app.music.session.MusicServiceConnector;
import app.songmenu.SongMenuHelper;

import java.util.List;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener
{
    // 0 = album artist, 1 = genre, 2 = playlist, 3 = list of songs
    public final int type;
    public final Fragment fragment;
    public final Object target;
    /**
     * Passed on to delete actions to receive the removed songs; the artist and genre branches wrap
     * it in a listener first, and the other two pass it as is.
     */
    public final Function1 onDeleted;
    /**
     * May be null; invoked only for clicks this listener did not handle.
     */
    public final Function1 fallback;

    public MenuItemClickListener(Fragment fragment, List songs, Function1 onDeleted, Function1 fallback)
    {
        this.type = 3;
        this.fragment = fragment;
        this.target = songs;
        this.onDeleted = onDeleted;
        this.fallback = fallback;
    }

    public MenuItemClickListener(Fragment fragment, AlbumArtist albumArtist, Function1 onDeleted, Function1 fallback)
    {
        this.type = 0;
        this.fragment = fragment;
        this.target = albumArtist;
        this.onDeleted = onDeleted;
        this.fallback = fallback;
    }

    public MenuItemClickListener(Fragment fragment, Genre genre, Function1 onDeleted, Function1 fallback)
    {
        this.type = 1;
        this.fragment = fragment;
        this.target = genre;
        this.onDeleted = onDeleted;
        this.fallback = fallback;
    }

    public MenuItemClickListener(Fragment fragment, Playlist playlist, Function1 onDeleted, Function1 fallback)
    {
        this.type = 2;
        this.fragment = fragment;
        this.target = playlist;
        this.onDeleted = onDeleted;
        this.fallback = fallback;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem)
    {
        // Starts true, and only the unmatched path in the artist and genre branches sets it false.
        boolean handled = true;
        switch (this.type)
        {
            case 0: {
                Fragment fragment = this.fragment;
                AlbumArtist albumArtist = (AlbumArtist)this.target;
                Function1 onDeleted = this.onDeleted;
                Function1 fallback = this.fallback;
                Intrinsics.checkNotNullParameter(fragment, "$fragment");
                Intrinsics.checkNotNullParameter(albumArtist, "$albumArtist");
                // The artist's songs are fetched once and shared by every action below.
                final List<Song> songs = albumArtist.getSongs();
                Intrinsics.checkNotNullExpressionValue(menuItem, "menuItem");
                FragmentActivity activity = fragment.requireActivity();
                // The code treats a null service as possible; play and play-next then do nothing,
                // yet the click still counts as handled.
                MusicService service = MusicServiceConnector.Companion.getInstance().findService(activity);
                final int itemId = menuItem.getItemId();
                // The do-while(false) block works as an if-else chain: a matching id breaks out
                // with handled still true, and reaching the final block marks the click unhandled.
                do { {
                    } if (itemId == R.id.item_addToPlaylist) {
                        PlaylistActions.INSTANCE.showAddToPlaylistDialog(activity, service, songs);
                        break;
                    } if (itemId == R.id.item_deleteFiles) {
                        // RemovedSongsListener skips the callback when onDeleted is null, so
                        // deletion works without one.
                        SongMenuHelper.INSTANCE.deleteSongs(activity, fragment, songs, new RemovedSongsListener(onDeleted));
                        break;
                    } if (itemId == R.id.item_editTag) { {
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(fragmentManager, "context.supportFragmentManager");
                        // Only the artist branch offers tag editing; the genre branch has no
                        // item_editTag case, so that id goes to the fallback there.
                        TagEditorDialogFragment.Companion.newInstance(albumArtist).show(fragmentManager, TagEditorDialogFragment.Companion.getTAG());
                        break;
                    }
                    } if (itemId == R.id.item_insertToNextPlay) {
                        if (service != null) { service.enqueueSongs(songs, true);
                    }
                    break;
                    } if (itemId == R.id.item_play) {
                        // Starts playback at index 0, the first song of the artist.
                        if (service != null) { service.playSongs(songs, 0);
                    }
                    break;
                    } {
                        handled = false;
                    } } while (false);

                    if (!handled && fallback != null) {
                    fallback.invoke(menuItem);
                }
                return handled;
            }

            case 1: {
                Fragment fragment = this.fragment;
                Genre genre = (Genre)this.target;
                Function1 onDeleted = this.onDeleted;
                Function1 fallback = this.fallback;
                Intrinsics.checkNotNullParameter(fragment, "$fragment");
                Intrinsics.checkNotNullParameter(genre, "$genre");
                final List<Song> songs = genre.songs;
                Intrinsics.checkNotNullExpressionValue(menuItem, "menuItem");
                Intrinsics.checkNotNullParameter(songs, "songs");
                FragmentActivity activity = fragment.requireActivity();
                MusicService service = MusicServiceConnector.Companion.getInstance().findService(activity);
                final int itemId = menuItem.getItemId();
                do { {
                    } if (itemId == R.id.item_addToPlaylist) {
                        PlaylistActions.INSTANCE.showAddToPlaylistDialog(activity, service, songs);
                        break;
                    } if (itemId == R.id.item_deleteFiles) {
                        // Uses the genre package's RemovedSongsListener rather than the one in
                        // this package.
                        SongMenuHelper.INSTANCE.deleteSongs(activity, fragment, songs, new app.genre.RemovedSongsListener(onDeleted));
                        break;
                    } if (itemId == R.id.item_insertToNextPlay) {
                        if (service != null) { service.enqueueSongs(songs, true);
                    }
                    break;
                    } if (itemId == R.id.item_play) {
                        if (service != null) { service.playSongs(songs, 0);
                    }
                    break;
                    } {
                        handled = false;
                    } } while (false);

                    if (!handled && (fallback != null)) {
                    fallback.invoke(menuItem);
                }
                return handled;
            }

            case 2: {
                Fragment fragment = this.fragment;
                Playlist playlist = (Playlist)this.target;
                Function1 onDeleted = this.onDeleted;
                Function1 fallback = this.fallback;
                Intrinsics.checkNotNullParameter(fragment, "$fragment");
                Intrinsics.checkNotNullParameter(playlist, "$playlist");
                PlaylistActions playlistActions = PlaylistActions.INSTANCE;
                final List<Song> songs = playlist.songs;
                Intrinsics.checkNotNullExpressionValue(menuItem, "menuItem");
                // PlaylistActions decides whether the click was handled, and receives onDeleted
                // unwrapped.
                handled = playlistActions.handleMenuItem(fragment, playlist, songs, menuItem, onDeleted);

                if (!handled && fallback != null) {
                    fallback.invoke(menuItem);
                }
                return handled;
            }

            default: {
                Fragment fragment = this.fragment;
                // Raw cast; the list's elements are not checked to be songs here.
                List songs = (List)this.target;
                Function1 onDeleted = this.onDeleted;
                Function1 fallback = this.fallback;
                Intrinsics.checkNotNullParameter(fragment, "$fragment");
                Intrinsics.checkNotNullParameter(songs, "$songs");
                SongMenuHelper songMenuHelper = SongMenuHelper.INSTANCE;
                Intrinsics.checkNotNullExpressionValue(menuItem, "menuItem");
                // SongMenuHelper's result alone decides both the return value and whether the
                // fallback runs.
                boolean invoke = songMenuHelper.onSongMenuItemClick(fragment, songs, menuItem, onDeleted);

                if (!invoke && fallback != null) {
                    fallback.invoke(menuItem);
                }return invoke;}
        }
    }
}

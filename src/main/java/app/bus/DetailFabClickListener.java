package app.bus;

import android.view.View;

import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.library.artists.ArtistDetailFragment;
import com.dravador.musicat.ui.library.folders.FolderDetailFragment;
import com.dravador.musicat.ui.library.genres.GenreDetailFragment;

import java.util.List;

import app.music.model.AlbumArtist;
import app.music.model.Genre;
import app.music.model.Song;
import app.ui.list.ItemAdapter;
import app.ui.list.MultiViewItem;
import app.ui.list.TrueItemPredicate;
import app.ui.scroll.TrackDetailFragment;
import kotlin.jvm.internal.Intrinsics;

/**
 * The detail screens' play buttons, the roles of ClickActionListener for them (kinds 6, 8, 9) copied
 * verbatim so the detail screens do not depend on the other screens ClickActionListener serves.
 */
public final class DetailFabClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DetailFabClickListener(ArtistDetailFragment artistDetailFragment) {
        this.kind = 6;
        this.target = artistDetailFragment;
    }

    public DetailFabClickListener(FolderDetailFragment folderDetailFragment) {
        this.kind = 8;
        this.target = folderDetailFragment;
    }

    public DetailFabClickListener(GenreDetailFragment genreDetailFragment) {
        this.kind = 9;
        this.target = genreDetailFragment;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 6: {
                ArtistDetailFragment fragment = (ArtistDetailFragment) target;
                AlbumArtist albumArtist = fragment.albumArtist;
                if (albumArtist == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("albumArtist");
                    throw null;
                }
                // The field is read again before playing, and both reads must find it initialized.
                if (!albumArtist.getSongs().isEmpty()) {
                    MusicService service = fragment.getMusicService();
                    if (service != null) {
                        AlbumArtist currentArtist = fragment.albumArtist;
                        if (currentArtist == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("albumArtist");
                            throw null;
                        }
                        service.playSongs(currentArtist.getSongs(), 0);
                    }
                }
                return;
            }
            case 8: {
                // Content is checked before the service, so nothing plays when the adapter is
                // missing or yields no songs.
                TrackDetailFragment fragment = (FolderDetailFragment) target;
                List<Song> list = null;
                ItemAdapter adapter = fragment.getPresenter().adapter;
                if (adapter != null) {
                    list = songsOf(adapter.filterItems(TrueItemPredicate.INSTANCE));
                }
                if (list == null) {
                    list = Song.EMPTY_LIST;
                }
                if (!list.isEmpty()) {
                    MusicService service = fragment.getMusicService();
                    if (service != null) {
                        service.playSongs(list, 0);
                    }
                }
                return;
            }
            case 9: {
                GenreDetailFragment fragment = (GenreDetailFragment) target;
                Genre genre = fragment.genre;
                if (genre == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("genre");
                    throw null;
                }
                List<Song> songs = genre.songs;
                if (!songs.isEmpty()) {
                    MusicService service = fragment.getMusicService();
                    if (service != null) {
                        service.playSongs(songs, 0);
                    }
                }
                return;
            }
        }
    }

    // The songs among the list items, in order.
    private static List<Song> songsOf(List<MultiViewItem> items) {
        java.util.ArrayList<Song> songs = new java.util.ArrayList<>();
        for (MultiViewItem item : items) {
            if (item.data instanceof Song) songs.add((Song) item.data);
        }
        return songs;
    }
}

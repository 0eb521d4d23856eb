package app.ui.preview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Collections;
import java.util.List;

import app.music.model.Playlist;
import app.bus.PlaylistRepository;
import app.playlist2.PlaylistManager;

/**
 * The library's roles of UpdateDialogListener, copied verbatim so the library does not depend on the
 * tag editor and the main screen: 1 opens the store page, 2 clears a playlist, 3 deletes the listed
 * playlists.
 */
public final class LibraryDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public LibraryDialogListener(Context context) { this.kind = 1; this.target = context; }

    public LibraryDialogListener(Playlist playlist) { this.kind = 2; this.target = Collections.singletonList(playlist); }

    public LibraryDialogListener(List<Playlist> playlists) { this.kind = 3; this.target = playlists; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1: {
                Context c = (Context) target;
                c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + c.getPackageName())));
                return;
            }
            case 2: {
                PlaylistManager manager = PlaylistRepository.getInstance().cache;
                for (Object item : (List<?>) target) {
                    Playlist playlist = (Playlist) item;
                    manager.removeTracks(playlist, manager.getTracks(playlist));
                }
                return;
            }
            case 3: {
                PlaylistManager manager = PlaylistRepository.getInstance().cache;
                manager.playlists.removeAll((List<?>) target);
                manager.savePlaylists(true);
                return;
            }
            default:
        }
    }
}

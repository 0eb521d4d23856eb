/*
 * Routes clicks from many screens through one View.OnClickListener. Each constructor pairs a
 * target object with a kind code, and onClick switches on that code, casts the target back to the
 * type its constructor took, and runs one action. Five actions start playback of a song list at
 * index 0 through the target's MusicService, and skip silently when the service is null. The
 * others open the system folder picker, compose an error-report email, open the new-playlist
 * dialog, close or navigate a screen, or leave selection mode. The only shared state is the cached
 * DeviceInfo fields and the targets' own properties.
 */
package app.bus;

import app.artistdetail.ArtistDetailScreen;
import app.dialog.ExportPermissionAction;
import app.dialog.TagEditorDialogFragment;
import app.dialog.ToastOrScrollRunnable;
import app.music.DateUtils;
import app.music.DeviceInfo;
import app.music.ShareLogTag;
import app.music.model.Album;
import app.music.model.AlbumArtist;
import app.music.model.Genre;
import app.music.model.Song;
import app.playlist.PlaylistActions;
import app.playlist.PlaylistsFragment;
import app.bus.SafManager.SafDialog;
import app.selection.SelectionController;
import app.ui.list.ItemAdapter;
import app.ui.list.TrueItemPredicate;
import app.ui.scroll.TrackDetailFragment;
import app.ui.scroll.TrackFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.amain.MusicPreviewActivity;
import com.dravador.musicat.ui.error.ErrorReportActivity;
import com.dravador.musicat.ui.library.albums.AlbumDetailFragment;
import com.dravador.musicat.ui.library.artists.ArtistDetailFragment;
import com.dravador.musicat.ui.library.folders.FolderDetailFragment;
import com.dravador.musicat.ui.library.genres.GenreDetailFragment;
import com.dravador.musicat.ui.settings.SettingsParentFragment;

import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ClickActionListener implements View.OnClickListener {
    // Selects which click action runs against the target.
    public final int kind;
    /**
     * The screen or controller the action acts on. Its runtime type must match the kind, because
     * onClick casts it without checking and a mismatch throws ClassCastException.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        // Every case ends in return, so none falls through. The only kind without a case of its
        // own is 13, from the SelectionController constructor, and it reaches default.
        switch (kind) {
            case 0: {
                // SafDialog is handled as a plain Fragment, so the picker result is delivered back
                // to that fragment's onActivityResult.
                Fragment fragment = (SafDialog) target;
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                // resolveActivity returns null when no installed app handles the tree picker.
                // Starting the intent anyway would throw ActivityNotFoundException, so the message
                // path is taken instead.
                if (intent.resolveActivity(AppEnvironment.getInstance().getContext().getPackageManager()) != null) {
                    // 8191 is the request code for the folder picker result
                    fragment.startActivityForResult(intent, 8191);
                } else {
                    String message = AppEnvironment.getInstance().getContext().getString(R.string.no_document_provider);
                    // An empty string resource shows nothing at all.
                    if (!TextUtils.isEmpty(message)) {
                        // The runnable is posted to the main looper rather than run inline, so it
                        // executes on the UI thread after this click returns.
                        new Handler(Looper.getMainLooper()).post(new ToastOrScrollRunnable(message, 1, 17));
                    }
                }
                return;
            }
            case 1: {
                Activity activity = (MusicPreviewActivity) target;
                activity.finish();
                return;
            }
            case 2: {
                TagEditorDialogFragment fragment = (TagEditorDialogFragment) target;
                AlertDialog alertDialog = fragment.alertDialog;
                if (alertDialog == null) {
                    // The Kotlin helper always throws for an unset lateinit property, so the next
                    // line is never reached. The album, artist and genre cases repeat the same
                    // guard.
                    Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
                    throw null;
                }
                // Export goes only through the permission check. ExportPermissionAction is built
                // from the fragment and its dialog and handed to hasSongsPermission for the
                // fragment's songs.
                SafManager.INSTANCE.hasSongsPermission(fragment.songs, new ExportPermissionAction(false, fragment, alertDialog));
                return;
            }
            case 4: {
                ErrorReportActivity activity = (ErrorReportActivity) target;
                String appName = AppEnvironment.getInstance().getString2(R.string.app_name);
                String subject = AppEnvironment.getInstance().getFormattedString(R.string.error_report_submit_subject, appName);
                String userComments = AppEnvironment.getInstance().getString2(R.string.error_report_submit_user_comments);
                DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
                // Device details are collected once and cached
                if (DeviceInfo.osVersion == 0) {
                    DeviceInfo.osVersion = Build.VERSION.SDK_INT;
                    DeviceInfo.codeName = Build.VERSION.CODENAME;
                    DeviceInfo.device = Build.DEVICE;
                    DeviceInfo.board = Build.BOARD;
                    DeviceInfo.brand = Build.BRAND;
                    DeviceInfo.manufacturer = Build.MANUFACTURER;
                    DeviceInfo.model = Build.MODEL;
                    DeviceInfo.product = Build.PRODUCT;
                    DeviceInfo.supportedAbis = java.util.Arrays.asList(Build.SUPPORTED_ABIS).toString();
                    DisplayMetrics metrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    DeviceInfo.width = metrics.widthPixels;
                    DeviceInfo.height = metrics.heightPixels;
                    DeviceInfo.density = metrics.density;
                }
                StringBuilder builder = new StringBuilder().append(AppEnvironment.getInstance().getString2(R.string.error_report_desc))
                        .append(" : ");
                String dateTime;
                // If formatting fails, the date is empty and the title becomes the description
                // followed by " : " with nothing after it.
                try {
                    dateTime = DateUtils.DATE_FORMAT.format(new Date());
                } catch (Exception e) {
                    dateTime = "";
                }
                String reportTitle = builder.append(dateTime).toString();
                // The body sections run in this order: user comments, product title, device info
                // via its toString, the dated title, and then the lazily built error text. Each
                // label is in square brackets.
                String message = "[" + userComments + "]\n\n\n[Product]\n" + AppEnvironment.getInstance().getAboutTitle()
                        + "\n\n[Device Info]\n" + deviceInfo + "\n\n[" + reportTitle + "]\n"
                        + (String) activity.errorTextLazy.getValue() + "\n";
                String recipient = AppEnvironment.getInstance().getString2(R.string.exception_contact_to);
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{recipient});
                    intent.putExtra("android.intent.extra.SUBJECT", subject);
                    intent.putExtra("android.intent.extra.TEXT", message);
                    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                    intent.addFlags(268468224);
                    // The intent is started from the application context rather than the activity.
                    // Android allows that only with FLAG_ACTIVITY_NEW_TASK set, which is why the
                    // flags above are added.
                    AppEnvironment.getInstance().getContext().startActivity(intent);
                } catch (Throwable e) {
                    String tag = ShareLogTag.TAG;
                    String errorMessage = Intrinsics.stringPlus("sendEmail: ", e.getLocalizedMessage());
                    Intrinsics.checkNotNullParameter(tag, "tag");
                    Log.w(tag, errorMessage, e);
                    new Handler(Looper.getMainLooper()).post(new ToastOrScrollRunnable(errorMessage, 1, 17));
                }
                return;
            }
            case 5: {
                AlbumDetailFragment fragment = (AlbumDetailFragment) target;
                Album album = fragment.album;
                if (album == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("album");
                    throw null;
                }
                // Playback starts at index 0 only when the list is non-empty and the fragment
                // currently has a MusicService.
                List<Song> songs = album.getSongs();
                if (!songs.isEmpty()) {
                    MusicService service = fragment.getMusicService();
                    if (service != null) {
                        service.playSongs(songs, 0);
                    }
                }
                return;
            }
            case 6: {
                ArtistDetailFragment fragment = (ArtistDetailFragment) target;
                AlbumArtist albumArtist = fragment.albumArtist;
                if (albumArtist == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("albumArtist");
                    throw null;
                }
                if (!albumArtist.getSongs().isEmpty()) {
                    MusicService service = fragment.getMusicService();
                    if (service != null) {
                        // albumArtist is read and null-checked again before playing, so playSongs
                        // gets the property's current value.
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
            case 7: {
                TrackFragment fragment = (ArtistDetailScreen) target;
                MusicService service = fragment.getMusicService();
                if (service != null) {
                    List<Song> list = null;
                    ItemAdapter adapter = fragment.getController().adapter;
                    if (adapter != null) {
                        // Songs come from the adapter's current items, filtered with
                        // TrueItemPredicate and mapped to songs, not from a model object as in the
                        // album and genre cases.
                        list = app.ui.list.SongItems.mapToSongs(adapter.filterItems(TrueItemPredicate.INSTANCE));
                    }
                    // Unlike the folder case, the service check comes first here, and an empty or
                    // missing list is still passed to playSongs.
                    service.playSongs(list == null ? CollectionsKt.<Song>emptyList() : list, 0);
                }
                return;
            }
            case 8: {
                TrackDetailFragment fragment = (FolderDetailFragment) target;
                List<Song> list = null;
                ItemAdapter adapter = fragment.getPresenter().adapter;
                if (adapter != null) {
                    list = app.ui.list.SongItems.mapToSongs(adapter.filterItems(TrueItemPredicate.INSTANCE));
                }
                if (list == null) {
                    // A null adapter falls back to Song.EMPTY_LIST, which the isEmpty check below
                    // then skips.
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
            case 10: {
                Fragment fragment = (PlaylistsFragment) target;
                PlaylistActions actions = PlaylistActions.INSTANCE;
                FragmentActivity activity = fragment.requireActivity();
                // The dialog opens with no songs, so the new playlist starts empty.
                actions.showNewPlaylistDialog(activity, Song.EMPTY_LIST);
                return;
            }
            case 11: {
                SettingsParentFragment fragment = (SettingsParentFragment) target;
                fragment.navigateUp();
                return;
            }
            case 12: {
                TrackDetailFragment fragment = (TrackDetailFragment) target;
                fragment.onActionButtonClick();
                return;
            }
            default: {
                // Only the SelectionController constructor leads here, and any other target type
                // would fail this cast.
                SelectionController controller = (SelectionController) target;
                controller.exitSelection();
                return;
            }
        }
    }

    /**
     * Each constructor's kind must match the switch case that casts to its parameter type.
     */
    public ClickActionListener(TagEditorDialogFragment fragment) {
        this.kind = 2;
        this.target = fragment;
    }

    public ClickActionListener(MusicPreviewActivity activity) {
        this.kind = 1;
        this.target = activity;
    }

    public ClickActionListener(ErrorReportActivity activity) {
        this.kind = 4;
        this.target = activity;
    }

    public ClickActionListener(AlbumDetailFragment albumDetailFragment) {
        this.kind = 5;
        this.target = albumDetailFragment;
    }

    public ClickActionListener(ArtistDetailFragment artistDetailFragment) {
        this.kind = 6;
        this.target = artistDetailFragment;
    }

    public ClickActionListener(FolderDetailFragment folderDetailFragment) {
        this.kind = 8;
        this.target = folderDetailFragment;
    }

    public ClickActionListener(GenreDetailFragment genreDetailFragment) {
        this.kind = 9;
        this.target = genreDetailFragment;
    }

    public ClickActionListener(SettingsParentFragment settingsParentFragment) {
        this.kind = 11;
        this.target = settingsParentFragment;
    }

    public ClickActionListener(ArtistDetailScreen artistDetailScreen) {
        this.kind = 7;
        this.target = artistDetailScreen;
    }

    public ClickActionListener(PlaylistsFragment playlistsFragment) {
        this.kind = 10;
        this.target = playlistsFragment;
    }

    public ClickActionListener(TrackDetailFragment trackDetailFragment) {
        this.kind = 12;
        this.target = trackDetailFragment;
    }

    public ClickActionListener(SafDialog safDialog) {
        this.kind = 0;
        this.target = safDialog;
    }

    public ClickActionListener(SelectionController controller) {
        // 13 has no case of its own and is served by default.
        this.kind = 13;
        this.target = controller;
    }
}

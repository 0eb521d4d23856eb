/*
 * Receives a permission result when saving a song's tags from the tag editor dialog. When
 * permission is granted or askScoped is set, it shows the fragment's progress bar, disables all
 * three dialog buttons and launches SaveTagsTask on the IO dispatcher. Otherwise, on API 30 and up
 * it asks MediaStore for write access to the song and stores ExportSongsAction as the pending
 * callback; below 30 it shows SafManager's dialog with ExportResultAction. Both callbacks re-check
 * permission with a new instance whose askScoped is true, so that second pass always reaches the
 * save.
 */
package app.dialog;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import app.bus.SafManager;
import kotlin.jvm.functions.Function1;
import app.music.model.Song;
import com.dravador.musicat.R;
import app.bus.AppEnvironment;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

public final class ExportPermissionAction
extends Lambda
implements Function1 {
    public final boolean askScoped;
    public final TagEditorDialogFragment fragment;
    public final AlertDialog dialog;

    public ExportPermissionAction(boolean bl, TagEditorDialogFragment nowPlayingFragment, AlertDialog alertDialog) {
        super(1);
        this.askScoped = bl;
        this.fragment = nowPlayingFragment;
        this.dialog = alertDialog;
    }

    @Override
    public Object invoke(Object object) {
        try {
            boolean bl = (Boolean) object;
            // With askScoped true the save path runs whatever the Boolean says, which ends the
            // permission round trip.
            if (bl || this.askScoped) {
                View view = this.fragment.rootView;
                View progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
                progressBar.setVisibility(0);
                // All buttons are disabled so none can be pressed again while the save runs in the
                // background.
                Button button = this.dialog.getButton(-1);
                if (button != null) {
                    button.setEnabled(false);
                }
                if ((button = this.dialog.getButton(-2)) != null) {
                    button.setEnabled(false);
                }
                if ((button = this.dialog.getButton(-3)) != null) {
                    button.setEnabled(false);
                }
                TagEditorDialogFragment nowPlayingFragment = this.fragment;
                BuildersKt.launch(nowPlayingFragment.coroutineScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new SaveTagsTask(nowPlayingFragment, this.dialog, null));
            } else if (Build.VERSION.SDK_INT >= 30) {
                List list = CollectionsKt.listOf(this.fragment.song);
                Activity activity = this.dialog.getOwnerActivity();
                ExportSongsAction exportSongsAction = new ExportSongsAction(this.fragment, this.dialog);
                // Without an owner activity, no write request is made and no callback is stored.
                // The list built from the single song is never empty.
                if (activity != null && !list.isEmpty() && Build.VERSION.SDK_INT >= 30) {
                    ArrayList<Uri> contentUris = new ArrayList<>(list.size());
                    for (Object item : list) {
                        contentUris.add(((Song) item).getContentUri());
                    }
                    // createWriteRequest builds a system prompt for the song's content URI, and
                    // its outcome comes back to the activity under request code 9901.
                    activity.startIntentSenderForResult(MediaStore.createWriteRequest(AppEnvironment.getInstance().getContentResolver2(), contentUris)
                            .getIntentSender(), 9901, null, 0, 0, 0, null);
                    // ExportSongsAction is kept in SafManager's static slot only once the request
                    // has been started.
                    SafManager.pendingTreeCallback = exportSongsAction;
                }
            } else {
                // Below API 30, the fragment's context hosts SafManager's dialog, and the received
                // flag is passed along.
                SafManager.SafDialog.show(this.fragment.requireContext(), bl, new ExportResultAction(this.fragment, this.dialog));
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions from startIntentSenderForResult pass through unwrapped.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

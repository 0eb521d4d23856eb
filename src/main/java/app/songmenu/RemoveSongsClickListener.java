/*
 * Dialog button handler that starts song removal, whichever button was pressed. It first checks
 * the captured songs, activity, fragment and callback for null. It then asks SafManager whether
 * the songs are covered by a permission, passing a ConfirmDeleteHandler that continues either with
 * the coroutine launch or with the SafDialog.
 */
package app.songmenu;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

import app.bus.SafManager;
import androidx.fragment.app.Fragment;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RemoveSongsClickListener implements DialogInterface.OnClickListener {
    public final List songs;
    public final Activity activity;
    public final Fragment fragment;
    public final Function1 onRemovedSongs;

    public RemoveSongsClickListener(List list, Activity activity, Fragment fragment, Function1 onRemovedSongs) {
        this.songs = list;
        this.activity = activity;
        this.fragment = fragment;
        this.onRemovedSongs = onRemovedSongs;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        List songs = this.songs;
        Activity activity = this.activity;
        Fragment fragment = this.fragment;
        Function1 onRemovedSongs = this.onRemovedSongs;
        // A null field fails here with NullPointerException before SafManager is reached.
        Intrinsics.checkNotNullParameter(songs, "$songs");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(fragment, "$fragment");
        Intrinsics.checkNotNullParameter(onRemovedSongs, "$onRemovedSongs");
        SafManager.INSTANCE.hasSongsPermission(songs, new ConfirmDeleteHandler(activity, fragment, songs, onRemovedSongs));
    }
}

/*
 * Handles the result of a permission check for a list of songs. On true it launches
 * DeleteSongsCoroutine on the IO dispatcher in the fragment's lifecycle scope, so the work is
 * cancelled when that lifecycle is destroyed. On false it shows the SafDialog and gives it a
 * DeleteSongsHandler built from the same activity, fragment, songs and callback, so the dialog's
 * result leads to the same coroutine.
 */
package app.songmenu;

import android.app.Activity;

import androidx.fragment.app.Fragment;


import java.util.List;

import app.bus.SafManager;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import app.music.model.Song;
import kotlin.Unit;

public final class ConfirmDeleteHandler extends Lambda implements Function1 {
    public final Activity activity;
    public final Fragment fragment;
    public final List<Song> songs;
    public final Function1<List<Song>, Unit> onDeleted;

    public ConfirmDeleteHandler(Activity activity, Fragment fragment, List<Song> list, Function1<? super List<Song>, Unit> function1) {
        // Arity 1 matches the single Boolean argument that invoke expects.
        super(1);
        this.activity = activity;
        this.fragment = fragment;
        this.songs = list;
        // Unchecked cast; generics are erased, so nothing is checked at runtime.
        this.onDeleted = (Function1<List<Song>, Unit>) (Function1) function1;
    }

    @Override
    public Object invoke(Object hasPermObj) {
        // A null argument throws NullPointerException on unboxing, and a non-Boolean throws
        // ClassCastException.
        boolean hasPermission = (Boolean) hasPermObj;
        if (hasPermission) {
            Activity activity = this.activity;
            Fragment fragment = this.fragment;
            List<Song> list = this.songs;
            Function1<List<Song>, Unit> function1 = this.onDeleted;
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new DeleteSongsCoroutine(list, function1, activity, null));
        } else {
            SafManager.SafDialog.Companion companion = SafManager.SafDialog.Companion;
            Activity activity = this.activity;
            companion.show(activity, hasPermission, new DeleteSongsHandler(activity, this.fragment, this.songs, this.onDeleted));
        }
        return Unit.INSTANCE;
    }
}

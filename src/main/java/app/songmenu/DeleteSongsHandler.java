/*
 * Continues the SafDialog path. Once the dialog passes back a Uri, this launches
 * DeleteSongsCoroutine with the songs, callback and activity it was built with, on the IO
 * dispatcher in the fragment's lifecycle scope. This matches what ConfirmDeleteHandler does when
 * permission is already held.
 */
package app.songmenu;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;


import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import app.music.model.Song;
import kotlin.Unit;

public final class DeleteSongsHandler extends Lambda implements Function1 {
    public final Activity activity;
    public final Fragment fragment;
    public final List<Song> songs;
    public final Function1<List<Song>, Unit> onDeleted;

    public DeleteSongsHandler(Activity activity, Fragment fragment, List<Song> list, Function1<? super List<Song>, Unit> function1) {
        super(1);
        this.activity = activity;
        this.fragment = fragment;
        this.songs = list;
        this.onDeleted = (Function1<List<Song>, Unit>) (Function1) function1;
    }

    @Override
    public Object invoke(Object folderUriObj) {
        // The cast throws ClassCastException for any argument that is not a Uri; null passes the
        // cast.
        Uri folderUri = (Uri) folderUriObj;
        Activity activity = this.activity;
        Fragment fragment = this.fragment;
        List<Song> list = this.songs;
        Function1<List<Song>, Unit> function1 = this.onDeleted;
        // Each call launches a new coroutine, so invoking the handler twice starts two runs over
        // the same list.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new DeleteSongsCoroutine(list, function1, activity, null));
        return Unit.INSTANCE;
    }
}

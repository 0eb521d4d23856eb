/*
 * Takes the Uri from SafManager's dialog and does not use it. Instead it re-checks song permission
 * for the tag editor's songs with an ExportPermissionAction whose askScoped is true, so this check
 * always ends in saving the tags.
 */
package app.dialog;

import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import app.bus.SafManager;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class ExportResultAction
extends Lambda
implements Function1 {
    public final TagEditorDialogFragment fragment;
    public final AlertDialog dialog;

    public ExportResultAction(TagEditorDialogFragment nowPlayingFragment, AlertDialog alertDialog) {
        super(1);
        this.fragment = nowPlayingFragment;
        this.dialog = alertDialog;
    }

    @Override
    public Object invoke(Object object) {
        Uri uri = (Uri) object;
        TagEditorDialogFragment nowPlayingFragment = this.fragment;
        AlertDialog alertDialog = this.dialog;
        SafManager.INSTANCE.hasSongsPermission(nowPlayingFragment.songs, new ExportPermissionAction(true, nowPlayingFragment, alertDialog));
        return Unit.INSTANCE;
    }
}

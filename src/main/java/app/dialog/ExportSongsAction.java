/*
 * Runs after the MediaStore write request and asks SafManager again whether the tag editor's songs
 * are writable. It passes an ExportPermissionAction with askScoped true, so the tags are saved
 * whatever the answer is.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;

import app.bus.SafManager;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class ExportSongsAction
extends Lambda
implements Function0 {
    public final TagEditorDialogFragment fragment;
    public final AlertDialog dialog;

    public ExportSongsAction(TagEditorDialogFragment nowPlayingFragment, AlertDialog alertDialog) {
        super(0);
        this.fragment = nowPlayingFragment;
        this.dialog = alertDialog;
    }

    @Override
    public Object invoke() {
        TagEditorDialogFragment nowPlayingFragment = this.fragment;
        AlertDialog alertDialog = this.dialog;
        SafManager.INSTANCE.hasSongsPermission(nowPlayingFragment.songs, new ExportPermissionAction(true, nowPlayingFragment, alertDialog));
        return Unit.INSTANCE;
    }
}

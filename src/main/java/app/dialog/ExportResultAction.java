package app.dialog;

import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import app.bus.SafManager;
import app.callback.Function1;
import core.Unit;
import runtime.LambdaBase;

/**
 * Callback for the SAF dialog result; re-checks permission over the tracks with askScoped true, so
 * the next step always starts the tag save.
 */
public final class ExportResultAction
extends LambdaBase
implements Function1 {
    public final NowPlayingFragment fragment;
    public final AlertDialog dialog;

    public ExportResultAction(NowPlayingFragment nowPlayingFragment, AlertDialog alertDialog) {
        super(1);
        this.fragment = nowPlayingFragment;
        this.dialog = alertDialog;
    }

    @Override
    public Object invoke(Object object) {
        Uri uri = (Uri) object;
        NowPlayingFragment nowPlayingFragment = this.fragment;
        AlertDialog alertDialog = this.dialog;
        SafManager.INSTANCE.hasSongsPermission(nowPlayingFragment.tracks, new ExportPermissionAction(true, nowPlayingFragment, alertDialog));
        return Unit.INSTANCE;
    }
}

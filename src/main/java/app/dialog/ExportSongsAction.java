package app.dialog;

import androidx.appcompat.app.AlertDialog;

import app.bus.SafManager;
import app.callback.Function0;
import core.Unit;
import runtime.LambdaBase;

/**
 * Runs once the system write request returns: asks SafManager again for the tracks, now with
 * askScoped true, so the tag save starts.
 */
public final class ExportSongsAction
extends LambdaBase
implements Function0 {
    public final NowPlayingFragment fragment;
    public final AlertDialog dialog;

    public ExportSongsAction(NowPlayingFragment nowPlayingFragment, AlertDialog alertDialog) {
        super(0);
        this.fragment = nowPlayingFragment;
        this.dialog = alertDialog;
    }

    @Override
    public Object invoke() {
        NowPlayingFragment nowPlayingFragment = this.fragment;
        AlertDialog alertDialog = this.dialog;
        SafManager.INSTANCE.hasSongsPermission(nowPlayingFragment.tracks, new ExportPermissionAction(true, nowPlayingFragment, alertDialog));
        return Unit.INSTANCE;
    }
}

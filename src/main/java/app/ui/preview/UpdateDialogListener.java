package app.ui.preview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import app.dialog.TagEditorDialogFragment;
import com.dravador.musicat.ui.amain.MainActivity;

/**
 * One listener for several dialogs, chosen by the constructor: 0 closes the tag editor, 1 opens the
 * store page, 4 refreshes the main drawer's header when it opens (the library's kinds are in
 * LibraryDialogListener).
 */
public final class UpdateDialogListener implements DialogInterface.OnClickListener, DrawerLayout.DrawerListener {
    public final int kind;
    public final Object target;

    public UpdateDialogListener(TagEditorDialogFragment fragment) { this.kind = 0; this.target = fragment; }

    public UpdateDialogListener(Context context) { this.kind = 1; this.target = context; }

    public UpdateDialogListener(MainActivity activity) { this.kind = 4; this.target = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((TagEditorDialogFragment) target).dismiss();
                return;
            case 1: {
                Context c = (Context) target;
                c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + c.getPackageName())));
                return;
            }
            default:
        }
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        if (kind == 4) ((MainActivity) target).refreshNowPlaying();
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {}

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {}

    @Override
    public void onDrawerStateChanged(int newState) {}
}

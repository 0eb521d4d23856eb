/*
 * Dialog click listener with two shared instances. PRIMARY_LISTENER (type 0) takes the
 * AudioSessionBroadcaster branch of onClick. SECONDARY_LISTENER (type 1), like any code other than
 * 0, takes the default TagEditorDialogFragment branch.
 */
package app.music;

import android.content.DialogInterface;

import app.dialog.TagEditorDialogFragment;

public final class PresetClickListener implements DialogInterface.OnClickListener {
    public static final PresetClickListener SECONDARY_LISTENER = new PresetClickListener(1);
    public static final PresetClickListener PRIMARY_LISTENER = new PresetClickListener(0);
    /**
     * Fixed per instance; only 0 has a case label of its own.
     */
    public final int type;

    public PresetClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            default:
                TagEditorDialogFragment.Companion tagEditorDialog = TagEditorDialogFragment.Companion;
                return;
            case 0:
                AudioSessionBroadcaster audioSessionBroadcaster = AudioSessionBroadcaster.INSTANCE;
                return;
        }
    }
}

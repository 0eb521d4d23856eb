/*
 * A dialog click listener whose clicks do nothing; its mode field only tells apart the two shared
 * instances, PRIMARY with 0 and SECONDARY with 1.
 */
package app.dialog;

import android.content.DialogInterface;

public final class ModeClickListener
implements DialogInterface.OnClickListener {
    public final int mode;
    public static final ModeClickListener SECONDARY = new ModeClickListener(1);
    public static final ModeClickListener PRIMARY = new ModeClickListener(0);

    public ModeClickListener(int n) {
        this.mode = n;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
    }
}

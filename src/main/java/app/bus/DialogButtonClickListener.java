/*
 * A dialog click listener whose three shared constants differ only in their type code; onClick
 * ignores the dialog and the button index, so the listener itself does nothing on any click.
 */
package app.bus;

import android.content.DialogInterface;

/**
 * Shared stateless listeners chosen by type. Every type returns at once.
 */
public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    public static final DialogButtonClickListener CANCEL = new DialogButtonClickListener(0);
    public static final DialogButtonClickListener NEUTRAL = new DialogButtonClickListener(1);
    public static final DialogButtonClickListener POSITIVE = new DialogButtonClickListener(2);
    /**
     * Fixed at construction; any int is accepted.
     */
    public final int type;

    public DialogButtonClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                return;
            default:
                return;
        }
    }
}

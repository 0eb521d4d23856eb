/*
 * Wraps a Kotlin no-argument function as a dialog button listener. The kind-0 path and every other
 * kind do the same thing: they invoke the stored action and ignore which dialog or button fired
 * the click.
 */
package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Function0 action;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (this.kind) {
            default: {
                Function0 function0 = this.action;
                function0.invoke();
                return;
            }
            case 0:
        }
        Function0 function02 = this.action;
        function02.invoke();
    }

    /**
     * The argument order is action then kind, the reverse of the field order.
     */
    public ActionClickListener(Function0 action, int kind) {
        this.kind = kind;
        this.action = action;
    }
}

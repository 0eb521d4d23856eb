/*
 * Runs when the popup dialog closes. It records the dismiss time in seconds on the owning ad, runs
 * the optional dismiss action, and then runs the quit action only if the shared flag was set.
 */
package app.ads;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;
import app.music.DateUtils;
import kotlin.jvm.internal.Ref.BooleanRef;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Function0 $dismissAction;
    public final BooleanRef $isPressedQuit;
    public final Function0 $quitAction;
    public final BaseAd owner;

    public DialogDismissListener(BaseAd baseAd, Function0 function0, BooleanRef booleanRef, Function0 function02) {
        this.owner = baseAd;
        this.$dismissAction = function0;
        this.$isPressedQuit = booleanRef;
        this.$quitAction = function02;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        BaseAd baseAd = this.owner;
        Function0 dismissAction = this.$dismissAction;
        BooleanRef isPressedQuit = this.$isPressedQuit;
        Function0 quitAction = this.$quitAction;
        // The time is stored before either action runs, so an action that reads lastDismissTime
        // sees the new value.
        baseAd.lastDismissTime = DateUtils.currentTimeSeconds();
        if (dismissAction != null) {
            dismissAction.invoke();
        }
        // The flag is the same BooleanRef that ButtonActionClickListener id 0 sets to true just
        // before dismissing, so other ways of dismissing skip the quit action.
        if (isPressedQuit.element && quitAction != null) {
            quitAction.invoke();
        }
    }
}

/*
 * Handles a dialog button press in one of four ways, chosen by the constructor that built the
 * listener: finish a lyrics editor, run a Kotlin callback, open the billing upgrade dialog, or
 * start a store search for equalizer apps. Each constructor stores a type code and its argument in
 * final fields. onClick then casts target back to the class that matches that code.
 */
package app.music;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.SleepTimerDialog;
import billing.BillingManager;
import com.dravador.musicat.ui.library.lyrics.LyricsEditorActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ClickListener implements DialogInterface.OnClickListener {
    /**
     * Only the constructors set this code, to 0, 1, 2 or 4. Code 4 has no case label of its own,
     * so it runs the default branch.
     */
    public final int type;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            default:
                // Reached for type 4. target is the editor given to that constructor, and pressing
                // the button finishes it.
                Activity lyricsEditorActivity = (LyricsEditorActivity) this.target;
                int i = LyricsEditorActivity.STATE;
                Intrinsics.checkNotNullParameter(lyricsEditorActivity, "this$0");
                lyricsEditorActivity.finish();
                return;
            case 2:
                Function0 function0 = (Function0) this.target;
                // Kotlin's null check throws with the given name if the callback is null;
                // otherwise the callback runs with no arguments.
                Intrinsics.checkNotNullParameter(function0, "$actionYes");
                function0.invoke();
                return;
            case 1:
                Activity activity = (Activity) this.target;
                Intrinsics.checkNotNullParameter(activity, "$activity");
                BillingManager.Companion companion = BillingManager.Companion;
                // Passes false as the second argument to the billing manager's upgrade dialog.
                companion.getInstance().showUpgradeDialog(activity, false);
                return;
            case 0:
                Context context = (AppCompatActivity) this.target;
                Intrinsics.checkNotNullParameter(context, "$activity");
                // %20 encodes the spaces in the search words; the intent opens with ACTION_VIEW.
                Uri data = Uri.parse("market://search?q=equalizer%20audio%20effect&c=apps");
                context.startActivity(new Intent("android.intent.action.VIEW", data));
        }
    }

    public ClickListener(LyricsEditorActivity lyricsEditorActivity) {
        this.type = 4;
        this.target = lyricsEditorActivity;
    }

    public ClickListener(Function0 function0) {
        this.type = 2;
        this.target = function0;
    }

    /**
     * Overload choice follows the static type of the argument. A reference typed as
     * AppCompatActivity picks this constructor (type 0); one typed only as Activity picks type 1.
     */
    public ClickListener(AppCompatActivity activity) {
        this.type = 0;
        this.target = activity;
    }

    public ClickListener(Activity activity) {
        this.type = 1;
        this.target = activity;
    }
}

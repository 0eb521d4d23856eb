/*
 * One click listener whose behaviour is fixed by the constructor used, which sets $id and stores
 * two objects as first and second; onClick casts them back according to $id. Id 0 marks quit and
 * dismisses the popup. Id 1 runs an action and dismisses a snackbar. Id 3 runs an action and
 * dismisses the popup. Id 2 re-enables a button and opens a fixed web address with a VIEW intent.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.BooleanRef;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public final class ButtonActionClickListener implements View.OnClickListener {
    public final Object first;
    public final Object second;
    /**
     * Selects the onClick branch; each branch's casts match only the objects stored by the
     * constructor that set this id.
     */
    public final int $id;

    public ButtonActionClickListener(BooleanRef booleanRef, BaseAd baseAd) {
        this.$id = 0;
        this.first = booleanRef;
        this.second = baseAd;
    }

    public ButtonActionClickListener(Function0 function0, Snackbar snackbar) {
        this.$id = 1;
        this.first = function0;
        this.second = snackbar;
    }

    public ButtonActionClickListener(Function0 function0, BaseAd baseAd) {
        this.$id = 3;
        this.first = function0;
        this.second = baseAd;
    }

    public ButtonActionClickListener(Button button, Activity activity) {
        this.$id = 2;
        this.first = button;
        this.second = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.$id) {
            case 0: {
                BooleanRef isPressedQuit = (BooleanRef) this.first;
                BaseAd owner = (BaseAd) this.second;
                // The flag has to be set before dismiss, because DialogDismissListener reads the
                // same BooleanRef during the dismiss to decide whether to run the quit action.
                isPressedQuit.element = true;
                owner.dismiss();
                return;
            }
            case 1: {
                // The action is invoked without a null check, so this constructor needs a non-null
                // function.
                Function0 action = (Function0) this.first;
                BaseTransientBottomBar sb = (Snackbar) this.second;
                action.invoke();
                sb.dismiss();
                return;
            }
            case 3: {
                // The popup's upgrade button: runs the action, then closes the popup.
                ((Function0) this.first).invoke();
                ((BaseAd) this.second).dismiss();
                return;
            }
            // Only id 2 reaches this branch; it re-enables the button before starting the VIEW
            // intent.
            default: {
                Button button = (Button) this.first;
                Context activity = (Activity) this.second;
                button.setEnabled(true);
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account")));
                return;
            }
        }
    }
}

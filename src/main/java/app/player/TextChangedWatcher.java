/*
 * TextWatcher that passes the edited text, as a String, to a Kotlin callback after each change.
 * The before and during hooks do nothing. TempoInputHandler is a String-to-Unit function of the
 * matching shape.
 */
package app.player;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TextChangedWatcher implements TextWatcher {
    public final Function1<String, Unit> callback;
    public final TextView view;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public TextChangedWatcher(TextView textView, Function1<? super String, Unit> callback) {
        this.view = textView;
        // The unchecked cast narrows the wildcard type. This is harmless because invoke is only
        // ever given a String.
        this.callback = (Function1<String, Unit>) callback;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A tagged view is being filled programmatically, so its changes are not reported
        if (this.view.getTag() == null) {
            this.callback.invoke(String.valueOf(editable));
        }
    }
}

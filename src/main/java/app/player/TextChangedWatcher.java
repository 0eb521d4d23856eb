package app.player;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import ha.m_2;
import app.callback.l_2;

/**
 * Reports the full text after each change. The before and during hooks are left empty.
 */
public final class TextChangedWatcher implements TextWatcher {
    public final l_2<String, m_2> callback;
    public final TextView view;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public TextChangedWatcher(TextView textView, l_2<? super String, m_2> callback) {
        this.view = textView;
        this.callback = (l_2<String, m_2>) callback;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A tagged view is being filled programmatically, so its changes are not reported
        if (this.view.getTag() == null) {
            this.callback.m(String.valueOf(editable));
        }
    }
}

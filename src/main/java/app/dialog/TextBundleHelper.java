/*
 * Stores an edit field's text in a Bundle under the given key, then finds and returns the view
 * with the given id.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class TextBundleHelper {
    public static View saveTextAndFindView(TextInputEditText editText, Bundle bundle, String key, View view, int id) {
        bundle.putString(key, String.valueOf(editText.getText()));
        return view.findViewById(id);
    }
}

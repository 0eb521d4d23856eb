/*
 * A plain View subclass that adds nothing beyond the XML-inflation constructor.
 */
package app.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TabIndicatorView extends View {
    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

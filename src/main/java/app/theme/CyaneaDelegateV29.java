/*
 * After the superclass onCreate, and only when q() is false, calls applyDefaultColors. It does so
 * only if the companion's c gives the same int for the default primary-dark and the
 * primary-dark-reference color resources.
 */
package app.theme;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;

import com.dravador.musicat.R;
import com.jaredrummler.cyanea.Cyanea;

/**
 * The delegate implementation for API 29+
 */
@TargetApi(29)
public class CyaneaDelegateV29 extends CyaneaDelegateV26 {

    public final Cyanea cyanea;

    public CyaneaDelegateV29(Activity activity, Cyanea cyanea, int flags) {
        super(activity, cyanea, flags);
        this.cyanea = cyanea;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!cyanea.q()) {
            Cyanea.c_2 companion = Cyanea.B;
            int defaultPrimaryDarkColor = companion.c(R.color.cyanea_default_primary_dark);
            int primaryDarkReferenceColor = companion.c(R.color.cyanea_primary_dark_reference);
            // The ints are compared exactly, so any difference, even in alpha alone, skips
            // applyDefaultColors.
            boolean matchesReference = defaultPrimaryDarkColor == primaryDarkReferenceColor;
            if (matchesReference) {
                applyDefaultColors();
            }
        }
    }
}

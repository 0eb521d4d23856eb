/*
 * Delegate layer above BaseCyaneaDelegate that keeps its own reference to the Cyanea instance it
 * passes up. In onPostCreate it calls q() on that instance before the superclass runs.
 */
package app.theme;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;

import com.jaredrummler.cyanea.Cyanea;

/**
 * The delegate implementation for API 19+
 */
@TargetApi(19)
public class CyaneaActivityDelegate extends BaseCyaneaDelegate {

    public final Cyanea cyanea;

    public CyaneaActivityDelegate(Activity activity, Cyanea cyanea, int flags) {
        super(activity, cyanea, flags);
        this.cyanea = cyanea;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        cyanea.q();
        super.onPostCreate(savedInstanceState);
    }
}

/*
 * Shared, stateless click listener that calls stopService on the object returned by
 * AppContextHolder.getAppContext(), ignoring the view it is given.
 */
package app.ads;

import android.view.View;

import app.common.AppContextHolder;

public final class ServiceStopClickListener implements View.OnClickListener {
    public static final ServiceStopClickListener INSTANCE = new ServiceStopClickListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppContextHolder.getAppContext().stopService();
    }
}

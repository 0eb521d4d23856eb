package helpers;

import android.app.Activity;
import android.view.View;

/** The activity and the views that full-screen video hides. */
public final class FullScreenHelper {
    public final Activity activity;
    public final View[] views;

    public FullScreenHelper(Activity activity, View... views) {
        this.activity = activity;
        this.views = views;
    }
}

/*
 * Adds a resume step to the delegate chain. When the Cyanea instance's q() is true, it sets the
 * activity's task description from the title, an icon and an opaque color built from j(). The icon
 * is the activity's own icon resource when it has one, otherwise the application icon. A path that
 * yields no bitmap leaves the description unchanged. Each level of the chain keeps its own
 * activity and cyanea fields, set from the same constructor arguments.
 */
package app.theme;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import com.jaredrummler.cyanea.Cyanea;

/**
 * The delegate implementation for API 21+
 */
@TargetApi(21)
public class CyaneaDelegateV21 extends CyaneaActivityDelegate {

    public final Activity activity;
    public final Cyanea cyanea;

    public CyaneaDelegateV21(Activity activity, Cyanea cyanea, int flags) {
        super(activity, cyanea, flags);
        this.activity = activity;
        this.cyanea = cyanea;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cyanea.q();
    }

    @Override
    public void onResume() {
        if (cyanea.q()) {
            try {
                int color = cyanea.j();
                // Color.rgb sets alpha to 255, so 0x80FF0000 becomes 0xFFFF0000.
                int primary = Color.rgb(
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color)
                );
                ComponentName componentName = new ComponentName(activity, activity.getClass());
                // Flags 0 request no extra metadata. A missing component throws
                // NameNotFoundException, which is caught below and skips the whole update.
                ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(componentName, 0);

                Integer appIconResId = null;

                if (activityInfo != null) {
                    int forIconResId = activityInfo.getIconResource();
                    // A zero id means no icon resource, which sends the code to the application
                    // icon branch.
                    boolean validIconResId = forIconResId != 0;
                    if (validIconResId) {
                        appIconResId = forIconResId;
                    }
                }

                // If the activity has a valid icon, use that
                if (appIconResId != null) {
                    ActivityManager.TaskDescription taskDescription;
                    // From API 28 the constructor takes the resource id directly; earlier levels
                    // need a decoded Bitmap.
                    if (Build.VERSION.SDK_INT >= 28) {
                        taskDescription = new ActivityManager.TaskDescription(
                                activity.getTitle().toString(),
                                appIconResId,
                                primary);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), appIconResId);
                        // decodeResource gives null when the resource cannot be decoded as a
                        // bitmap, for example a vector drawable. The method then returns without
                        // setting anything.
                        if (bitmap == null) {
                            return;
                        }
                        taskDescription = new ActivityManager.TaskDescription(
                                activity.getTitle().toString(),
                                bitmap,
                                primary);
                    }

                    activity.setTaskDescription(taskDescription);
                } else {
                    // Otherwise, use the application icon
                    Drawable d = activity.getPackageManager()
                            .getApplicationIcon(activity.getPackageName());
                    // Only a BitmapDrawable yields a bitmap; any other drawable type leaves the
                    // task description as it was.
                    Bitmap bitmap = d instanceof BitmapDrawable
                            ? ((BitmapDrawable) d).getBitmap()
                            : null;

                    if (bitmap != null) {
                        ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(
                                activity.getTitle().toString(),
                                bitmap,
                                primary);
                        activity.setTaskDescription(taskDescription);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Ignore
            }
        }
    }
}

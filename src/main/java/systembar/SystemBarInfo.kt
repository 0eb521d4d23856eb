package systembar

import android.app.Activity
import android.view.ViewConfiguration

/** Facts about the window's system bars. */
class SystemBarInfo(activity: Activity) {
    val config = Config(activity)

    class Config(activity: Activity) {
        /** True when the device draws a software navigation bar. */
        val hasNavigationBar: Boolean = activity.resources.getIdentifier("config_showNavigationBar", "bool", "android").let {
            if (it != 0) activity.resources.getBoolean(it) else !ViewConfiguration.get(activity).hasPermanentMenuKey()
        }
    }
}

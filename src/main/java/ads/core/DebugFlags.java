/*
 * Declares two Boolean flag entries under gads:debug_logging_feature keys, each created from its
 * key and false.
 */
package ads.core;

import androidx.navigation.c_2;

public final class DebugFlags {
    public static c_2<Boolean> debugLogging = c_2.f("gads:debug_logging_feature:enable", Boolean.valueOf(false));

    public static c_2<Boolean> debugInterceptWebView = c_2.f("gads:debug_logging_feature:intercept_web_view", Boolean.valueOf(false));
}

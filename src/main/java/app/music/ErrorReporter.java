/*
 * report reads th's localized message, so a null th throws. Kotlin's Intrinsics also throws when
 * str2 is null, naming it by str3.
 */
package app.music;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorReporter {
    public static void report(Throwable th, String str, String str2, String str3) {
        Intrinsics.stringPlus(str, th.getLocalizedMessage());
        Intrinsics.checkNotNullParameter(str2, str3);
    }
}

/*
 * Compares titles with a natural-order comparator until that comparator throws, then switches for
 * good to the default-locale Collator. The two Function0 factories below create each comparator
 * lazily on first use, and it is reused after that. The switch is a static flag shared by all
 * callers.
 */
package app.music;

import java.text.Collator;
import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TitleComparator {
    public static final TitleComparator EMPTY = null;
    public static boolean useNaturalOrder = true;
    /**
     * Kotlin's lazy creates the value on the first getValue and caches it, so the default locale
     * is read only at that moment.
     */
    public static final Lazy defaultCollator = LazyKt.lazy(DefaultCollatorFactory.INSTANCE);
    public static final Lazy naturalCollator = LazyKt.lazy(NaturalCollatorFactory.INSTANCE);

    /**
     * Any Throwable from the natural comparator is reported through ErrorReporter. The same pair
     * is then compared with the plain Collator, so callers still get a result.
     */
    public static final int compare2(final java.lang.String p1, final java.lang.String p2) {
        try {
            if (TitleComparator.useNaturalOrder) {
                return ((NaturalOrderComparator)naturalCollator.getValue()).compare(p1, p2);
            }
            return ((Collator)defaultCollator.getValue()).compare(p1, p2);
        }
        catch (Throwable p3) {
            CrashLogger logger = CrashLogger.INSTANCE;
            ErrorReporter.report(p3, "compare: ", "h", "tag");
            // Fall back to the plain collator from now on
            TitleComparator.useNaturalOrder = false;
            return ((Collator)defaultCollator.getValue()).compare(p1, p2);
        }
    }

    static {
        Pattern.compile("^(?i)\\s*(?:the |an |a )|(?:, the|, an|, a)\\s*$|[\\[\\]()!?.,']");
    }

    public static final class DefaultCollatorFactory extends Lambda implements Function0 {
        public static final DefaultCollatorFactory INSTANCE;

        static {
            INSTANCE = new DefaultCollatorFactory();
        }

        @Override
        public final Object invoke() {
            // Collator for the default locale, captured when the lazy value is first requested.
            return Collator.getInstance();
        }

        public DefaultCollatorFactory() {
            super(0);
        }
    }

    public static final class NaturalCollatorFactory extends Lambda implements Function0 {
        public static final NaturalCollatorFactory INSTANCE = new NaturalCollatorFactory();

        @Override
        public final Object invoke() {
            // Passing a locale makes NaturalOrderComparator use Character.isDigit for digits and a
            // Collator for text runs.
            return new NaturalOrderComparator(Locale.getDefault());
        }

        public NaturalCollatorFactory() {
            super(0);
        }
    }
}

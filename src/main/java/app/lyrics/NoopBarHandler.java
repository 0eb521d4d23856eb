/*
 * Supplies one shared Kotlin function of three arguments, a bar's view group, icon and text view,
 * that changes none of them and always returns false.
 */
package app.lyrics;

public final class NoopBarHandler extends kotlin.jvm.internal.Lambda<Boolean> implements kotlin.jvm.functions.Function3<android.view.ViewGroup, android.widget.ImageView, android.widget.TextView, Boolean> {
    public static final NoopBarHandler INSTANCE = new NoopBarHandler();
    public NoopBarHandler() {
        super(3);
    }

    @Override
    public Boolean invoke(android.view.ViewGroup viewGroup, android.widget.ImageView imageView, android.widget.TextView textView) {
        return Boolean.FALSE;
    }
}

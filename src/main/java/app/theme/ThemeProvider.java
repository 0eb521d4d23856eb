package app.theme;

/**
 * Gives access to a delegate.
 */
public interface ThemeProvider {

    /**
     * Hands out the delegate; its type is d.g_2, not DelegateBase.
     */
    androidx.appcompat.app.AppCompatDelegate getDelegate();
}

package app.genre;

/** Log tag of the genres view model. */
public final class GenreListTags {
    /**
     * Derived from the class name, so renaming GenresViewModel changes this tag.
     */
    public static final String TAG = GenresViewModel.class.getSimpleName();
}

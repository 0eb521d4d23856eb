package app.genre;

/** Log tag of the genre detail view model. */
public final class GenreDetailTags {
    /**
     * Derived from the class name, so renaming GenreDetailViewModel changes this tag.
     */
    public static final String TAG = GenreDetailViewModel.class.getSimpleName();
}

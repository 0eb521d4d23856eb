package app.folders;

/**
 * Log tag of {@link FoldersViewModel}.
 */
public final class FolderViewModelTag {
    /**
     * Taken from the class, so it follows a rename of FoldersViewModel.
     */
    public static final String TAG = FoldersViewModel.class.getSimpleName();
}

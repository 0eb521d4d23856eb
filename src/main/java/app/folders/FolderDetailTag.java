package app.folders;

/**
 * Log tag of {@link FolderDetailViewModel}.
 */
public final class FolderDetailTag {
    /**
     * Taken from the class, so it follows a rename of FolderDetailViewModel.
     */
    public static final String TAG = FolderDetailViewModel.class.getSimpleName();
}

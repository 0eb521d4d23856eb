package app.ui.preview;

/** A screen with a navigation drawer that can be opened from a toolbar button. */
public interface DrawerHost {
    void openDrawer();
}

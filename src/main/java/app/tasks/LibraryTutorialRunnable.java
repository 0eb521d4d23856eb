/*
 * A Runnable posted for a LibraryFragment that, while the fragment is added, looks up the
 * MusicService and, when none is found or it is not playing, reads the navigation-tutorial
 * preference and, if it is unset, points a TapTargetView at the toolbar's navigation icon. Errors
 * in the service lookup and in building the tutorial are caught, so the post cannot crash the
 * screen. The preference is only read here; TutorialCallback receives the tutorial's events.
 */
package app.tasks;

import androidx.appcompat.widget.Toolbar;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.library.LibraryFragment;
import app.bus.AppPreferences;
import app.databinding.LibraryBinding;
import app.music.session.MusicServiceConnector;
import app.ui.menu.TutorialCallback;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * One role of DispatchRunnable (tag 7), moved here verbatim so the library does not depend on the
 * other screens: shows the navigation tutorial once, while nothing plays.
 */
public final class LibraryTutorialRunnable implements Runnable {
    /**
     * Holds the fragment as an Object; run casts it back to LibraryFragment.
     */
    public final Object target;

    public LibraryTutorialRunnable(LibraryFragment libraryFragment) {
        target = libraryFragment;
    }

    @Override
    public final void run() {
                    LibraryFragment fragment = (LibraryFragment) target;
                    // Guards the requireActivity calls below, which throw when the fragment is not
                    // attached.
                    if (fragment.isAdded()) {
                        MusicService service = null;
                        // A failed lookup leaves service null, which counts the same as nothing
                        // playing.
                        try {
                            service = MusicServiceConnector.Companion.getInstance().findService(fragment.requireActivity());
                        } catch (Throwable e) {}
                        // The navigation tutorial is shown only while nothing is playing and only once.
                        if (!(service != null && service.isPlaying())) {
                            AppPreferences preferences = AppPreferences.getInstance();
                            // The Kotlin property delegate's getValue takes the owner and that
                            // property's descriptor.
                            if (!preferences.shownTutorialNavigation.getValue(preferences, AppPreferences.properties[11])) {
                                try {
                                    LibraryBinding vb = fragment.binding;
                                    Toolbar toolbar = (Toolbar) vb.toolbar;
                                    String title = fragment.getString(R.string.tutorial_navigation_title);
                                    String description = fragment.getString(R.string.tutorial_navigation_desc);
                                    // Colours are passed as resource ids; cancelable lets a tap
                                    // outside dismiss the tutorial.
                                    TapTarget tutorialTarget = TapTarget.forToolbarNavigationIcon(toolbar, title, description)
                                            .outerCircleAlpha(0.97F)
                                            .outerCircleColor(R.color.md_indigo_600)
                                            .targetCircleColor(R.color.md_pink_700)
                                            .textColor(R.color.md_white_1000)
                                            .drawShadow(true)
                                            .cancelable(true);
                                    TapTargetView.showFor(fragment.requireActivity(), tutorialTarget, new TutorialCallback());
                                } catch (Throwable e) {
                                    // Any failure here, such as a missing toolbar, only logs the
                                    // trace and skips the tutorial.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    return;
                
    }
}

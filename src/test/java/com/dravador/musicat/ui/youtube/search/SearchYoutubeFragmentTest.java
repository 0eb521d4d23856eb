/*
 * Adds the YouTube search fragment to a bare activity and checks that the opening search and then
 * a typed query each end in an error dialog, and that the typed query is what the view model keeps
 * as its last query. The requests finish off the main thread, so waitFor polls each condition
 * while draining the main looper.
 */
package com.dravador.musicat.ui.youtube.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import com.dravador.musicat.R;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchYoutubeFragmentTest {
    /**
     * Checks done up to 1000 times, 50 ms apart (about 50 seconds), idling the main looper after
     * each sleep so posted results reach the UI.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held within the polling window.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void typedQueryReachesTheApiAndItsFailureShowsTheErrorDialog() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SearchYoutubeFragment fragment = new SearchYoutubeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The opening (empty) search fails first: no network here.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 1);
        SearchView search = (SearchView) fragment.getVb().toolbar.getMenu().findItem(R.id.item_search).getActionView();
        // false sets the text without submitting it; the test still expects this to start a
        // search.
        search.setQuery("river", false);
        // The count going from 1 to 2 means the second dialog comes from the typed query.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertEquals("river", fragment.getYoutubeVm().getLastQuery());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

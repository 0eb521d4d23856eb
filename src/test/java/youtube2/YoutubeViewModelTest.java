/*
 * Runs a search through the view model that is expected to fail, then checks that an error message
 * was posted, that the results for the query are an empty list and that the query was kept as the
 * last one.
 */
package youtube2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoutubeViewModelTest {
    @Test
    public void failedSearchPostsItsErrorAndEmptyResults() throws Exception {
        YoutubeViewModel vm = new YoutubeViewModel();
        vm.getSearchResults("river");
        // Waits up to 20 seconds, idling the main looper every 50 ms so the values posted by the
        // request are delivered.
        long end = System.currentTimeMillis() + 20000;
        while (vm.getErrorMessage().getValue() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(vm.getErrorMessage().getValue().isEmpty());
        // Reads the current value for the same query, which must be an empty list and not null.
        assertTrue(vm.getSearchResults("river").getValue().isEmpty());
        assertTrue(vm.getLastQuery().equals("river"));
    }
}

/*
 * Builds a TrackListController by hand with a listener that handles nothing, and uses the inflated
 * fragment_tracks layout as its bar container. The test submits three rows, enables multi-select,
 * and checks that selecting rows 0 and 2 shows the toolbar titled with the count. It then checks
 * that clearing the selection empties it, ends multi-select and hides the toolbar. Submitted rows
 * reach the adapter through the main looper, so the test polls before selecting.
 */
package app.ui.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dravador.musicat.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.list.ItemAdapter;
import app.ui.list.ItemViewHolder;
import app.ui.list.MultiViewItem;
import kotlin.Unit;

/** Multi-selection across list rows: the toolbar shows while rows are selected, and ends cleared. */
@RunWith(RobolectricTestRunner.class)
public class TrackListControllerTest {
  /**
   * Each click callback returns false, and the drag and move callbacks do nothing.
   */
  private static final ItemAdapter.ItemClickListener2 NONE = new ItemAdapter.ItemClickListener2() {
    public boolean onItemClick(ItemViewHolder holder, int position) { return false; }
    public boolean onItemActionClick(ItemViewHolder holder, int position) { return false; }
    public void onItemOverflowClick(View view, ItemViewHolder holder, int position) {}
    public void onStartDrag(ItemViewHolder holder, int position) {}
    public void onItemMoved(int from, int to) {}
    public void onItemChanged(int from, int to) {}
  };

  @Test
  public void selectionAcrossRows() throws Exception {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    TrackListController controller = new TrackListController(new Fragment(), null, NONE);
    // The bar container is set before setContentView, so the controller's toolbar sits in an
    // attached view.
    controller.barContainer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.fragment_tracks, null);
    activity.setContentView(controller.barContainer);
    controller.adapter = new ItemAdapter(NONE, false, false);
    // The three rows differ only in their data.
    List<MultiViewItem> rows = Arrays.asList(new MultiViewItem("a", 11, ""), new MultiViewItem("b", 11, ""),
        new MultiViewItem("c", 11, ""));
    controller.adapter.submit(rows);
    // The test polls up to 500 times, sleeping 10 ms and idling each time, so it waits at most
    // about 5 s for the submitted rows.
    for (int i = 0; i < 500 && controller.adapter.getItemCount() == 0; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Both callbacks just return Unit.
    controller.enableMultiSelect(() -> Unit.INSTANCE, () -> Unit.INSTANCE);

    // startSelection returns true when it begins a selection with row 0.
    assertTrue(controller.multiSelMode.startSelection(controller.adapter, rows.get(0), 0));
    controller.multiSelMode.toggleItem(controller.adapter, rows.get(2), 2);
    // Idling lets the toolbar pick up the new selection before it is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList(rows.get(0), rows.get(2)), controller.adapter.selectedItems());
    assertEquals(View.VISIBLE, controller.toolbar.getVisibility());
    // The title counts the two selected rows.
    assertEquals("2 selected", controller.toolbar.getTitle().toString());

    // clearSelection returns true here because a selection existed.
    assertTrue(controller.clearSelection());
    assertTrue(controller.adapter.selectedItems().isEmpty());
    assertFalse(controller.isMultiSelectActive());
    assertEquals(View.GONE, controller.toolbar.getVisibility());
  }
}

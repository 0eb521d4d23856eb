/*
 * Drives the two bottom sheets of the activity layout. The constructor takes both behaviors from
 * the sheet1 and sheet2 views, registers a callback built with this controller on each, and resets
 * the host layout. selectSheet moves the sheets with collapseSheet and expandSheet, then syncs
 * both peek views through onSheetStateChanged, getPeekView and applyPeekAlpha. Sheets are
 * addressed as 1 or 2, and state ints follow BottomSheetBehavior, where 3 is expanded and 4 is
 * collapsed.
 */
package app.ui.preview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dravador.musicat.R;
import com.dravador.musicat.ui.widget.bottomsheet.LockableBottomSheetBehavior;

import app.bus.AppEnvironment;

// Controls the two bottom sheets: expansion state, gesture locking, peek view transparency and
// the host container's layout.
public final class BottomSheetController {
    public final Activity activity;
    public int peekHeight;
    public ViewGroup fragmentContainer;
    public View hostView;
    public LockableBottomSheetBehavior<View> sheetBehavior1;
    public LockableBottomSheetBehavior<View> sheetBehavior2;

    public BottomSheetController(Activity activity) {
        this.activity = activity;
        this.hostView = (View) activity.findViewById(R.id.fragment_container);
        this.fragmentContainer = (ViewGroup) activity.findViewById(R.id.fragment_container);
        // The chained lookup needs sheet2Container in the layout; without it findViewById returns
        // null and the next call throws NullPointerException.
        ViewGroup sheet2Container = (ViewGroup) activity.findViewById(R.id.sheet2Container);
        RecyclerView sheet2List = (RecyclerView) sheet2Container.findViewById(R.id.recycler_view);
        this.peekHeight = AppEnvironment.getInstance().getResources2().getDimensionPixelSize(R.dimen.bottom_sheet_peek_height);
        // The cast requires the layout to attach LockableBottomSheetBehavior to sheet1, and
        // likewise to sheet2 below, or construction throws ClassCastException.
        LockableBottomSheetBehavior<View> bottomSheet1 = (LockableBottomSheetBehavior) BottomSheetBehavior.from((FrameLayout) activity.findViewById(R.id.sheet1));
        this.sheetBehavior1 = bottomSheet1;
        FirstSheetCallback firstSheetCallback = new FirstSheetCallback(this);
        bottomSheet1.addBottomSheetCallback(firstSheetCallback);

        LockableBottomSheetBehavior<View> bottomSheet2 = (LockableBottomSheetBehavior) BottomSheetBehavior.from((FrameLayout) activity.findViewById(R.id.sheet2));
        this.sheetBehavior2 = bottomSheet2;
        SecondSheetCallback secondSheetCallback = new SecondSheetCallback(this);
        bottomSheet2.addBottomSheetCallback(secondSheetCallback);

        // Must come after the assignments because it reads sheetBehavior1.
        resetLayout();
    }

    // Locks the sheet's gestures while it is expanded.
    public static final void updateLockState(BottomSheetController controller, BottomSheetBehavior behavior, int state) {
        ((LockableBottomSheetBehavior) behavior).locked = state == 3;
    }

    /**
     * Sets state 4, collapsed; indexes other than 1 and 2 do nothing.
     */
    public final void collapseSheet(int sheet) {
        if (sheet == 1) {
            BottomSheetBehavior bottomSheetBehavior = this.sheetBehavior1;
            bottomSheetBehavior.setState(4);
        } else if (sheet == 2) {
            BottomSheetBehavior bottomSheetBehavior2 = this.sheetBehavior2;
            bottomSheetBehavior2.setState(4);
        }
    }

    /**
     * Same as collapseSheet, but with state 3, expanded.
     */
    public final void expandSheet(int sheet) {
        if (sheet == 1) {
            BottomSheetBehavior bottomSheetBehavior = this.sheetBehavior1;
            bottomSheetBehavior.setState(3);
        } else if (sheet == 2) {
            BottomSheetBehavior bottomSheetBehavior2 = this.sheetBehavior2;
            bottomSheetBehavior2.setState(3);
        }
    }

    /**
     * The state becomes a slide offset: expanded gives 1.0, which makes the peek view transparent
     * and gone, and collapsed gives 0.0, which restores it fully. Any other state, such as
     * dragging or settling, leaves the peek view untouched.
     */
    public final void onSheetStateChanged(int sheet, int state) {
        if (state == 3) {
            applyPeekAlpha(getPeekView(sheet), 1.0f);
        } else if (state == 4) {
            applyPeekAlpha(getPeekView(sheet), 0.0f);
        }
    }

    // Returns the index of the topmost expanded sheet, or 0 when none is expanded.
    public final int expandedSheetIndex() {
        BottomSheetBehavior bottomSheetBehavior = this.sheetBehavior2;
        // Sheet 2 is checked first, so with both sheets expanded the result is 2.
        if (bottomSheetBehavior.getState() == 3) {
            return 2;
        }
        BottomSheetBehavior bottomSheetBehavior1 = this.sheetBehavior1;
        return bottomSheetBehavior1.getState() == 3 ? 1 : 0;
    }

    public final View getPeekView(int sheet) {
        // Any index other than 1 or 2 yields null, which applyPeekAlpha skips.
        return sheet != 1 ? sheet != 2 ? null : (FrameLayout) this.activity.findViewById(R.id.sheet2PeekView) : (FrameLayout) this.activity.findViewById(R.id.sheet1PeekView);
    }

    // sheet index -> action: 0 collapses both sheets, 1 collapses the second and expands the first,
    // 2 expands both.
    public final void selectSheet(int sheet) {
        if (sheet == 0) {
            collapseSheet(1);
            collapseSheet(2);
        } else if (sheet == 1) {
            collapseSheet(2);
            expandSheet(1);
        } else if (sheet == 2) {
            expandSheet(1);
            expandSheet(2);
        }

        // The states are read back after setState, so a sheet that has not reached its target yet,
        // for example while settling, has its peek view left as it is here.
        BottomSheetBehavior bottomSheetBehavior = this.sheetBehavior1;
        onSheetStateChanged(1, bottomSheetBehavior.getState());

        BottomSheetBehavior bottomSheetBehavior2 = this.sheetBehavior2;
        onSheetStateChanged(2, bottomSheetBehavior2.getState());
    }

    public final void resetLayout() {
        BottomSheetBehavior bottomSheetBehavior = this.sheetBehavior1;
        bottomSheetBehavior.setPeekHeight(0);

        ViewGroup viewGroup = this.fragmentContainer;
        if (viewGroup != null) {
            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
            // The cast assumes MarginLayoutParams; any other params type throws
            // ClassCastException.
            if (layoutParams != null) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
            }
        }
        View view = this.hostView;
        view.requestLayout();
    }

    // Fades the peek view out as the sheet expands and hides it once fully expanded.
    public final void applyPeekAlpha(View peekView, float slideOffset) {
        if (peekView == null) {
            return;
        }
        peekView.setAlpha(1.0f - slideOffset);
        // Offset 0.25 gives alpha 0.75 and VISIBLE (0); only an offset of exactly 1.0 gives alpha
        // 0 and GONE (8).
        peekView.setVisibility(((1.0f - slideOffset) != 0.0f) ? 0 : 8);
    }
}

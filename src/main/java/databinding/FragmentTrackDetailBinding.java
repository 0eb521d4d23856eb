/*
 * Looks up the views of an already inflated detail-screen layout once, in bind, and exposes them
 * as final fields. It does not implement ViewBinding, so callers read root directly rather than
 * through getRoot.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dravador.musicat.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Views of fragment_track_detail, the layout of every detail screen.
 */
public final class FragmentTrackDetailBinding {
    public final CoordinatorLayout root;
    public final AppBarLayout appBar;
    public final CollapsingToolbarLayout toolbarLayout;
    public final FrameLayout slideContainer;
    public final ImageView slideImage;
    public final LinearLayout header;
    public final TextView details;
    public final Toolbar toolbar;
    public final NestedScrollView scrollView;
    public final RecyclerView recyclerView;
    public final FloatingActionButton fab;

    private FragmentTrackDetailBinding(View root) {
        // Throws ClassCastException if the view passed to bind is not a CoordinatorLayout, for
        // example when a child view is passed instead of the layout's root.
        this.root = (CoordinatorLayout) root;
        // Each lookup searches only root's subtree; an id the layout lacks leaves its field null
        // with no error, so callers must cope with views that are missing.
        appBar = root.findViewById(R.id.app_bar);
        toolbarLayout = root.findViewById(R.id.toolbar_layout);
        slideContainer = root.findViewById(R.id.slide_container);
        slideImage = root.findViewById(R.id.slide_image);
        header = root.findViewById(R.id.header);
        details = root.findViewById(R.id.details);
        toolbar = root.findViewById(R.id.toolbar);
        scrollView = root.findViewById(R.id.scroll_view);
        recyclerView = root.findViewById(R.id.recycler_view);
        fab = root.findViewById(R.id.fab);
    }

    /**
     * Takes a view that is already inflated; nothing is inflated here.
     */
    public static FragmentTrackDetailBinding bind(View root) {
        return new FragmentTrackDetailBinding(root);
    }
}

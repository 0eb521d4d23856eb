/*
 * Holds the views of the YouTube section's layout: the coordinator root, app bar, tab strip,
 * toolbar and view pager. The constructor is public and takes every view ready-made, because no
 * inflate or bind method here finds them.
 */
package databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/** View binding of fragment_youtube. */
public final class YoutubeBinding implements ViewBinding {
    public final CoordinatorLayout rootView;
    public final AppBarLayout appBar;
    public final TabLayout tab;
    public final Toolbar toolbar;
    public final ViewPager viewPager;

    public YoutubeBinding(CoordinatorLayout rootView, AppBarLayout appBar, TabLayout tab, Toolbar toolbar, ViewPager viewPager) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.tab = tab;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    /**
     * Returns the coordinator that was passed to the constructor.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}

/*
 * Holds view references for a list screen rooted in a CoordinatorLayout: an app bar with a
 * collapsing toolbar, a header image and a toolbar, a fast-scroll RecyclerView, two FrameLayouts,
 * a floating action button, and two plain Views named for shadow and status bar. The constructor
 * copies each argument into the matching final field, with no lookup or null check. Arguments are
 * positional and several share a type, so two FrameLayouts or two Views passed in swapped order
 * still compile but bind the wrong views.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public final class ListScreenBinding {
  public final CoordinatorLayout rootView;

  public final AppBarLayout appBar;

  public final FrameLayout container;

  public final FloatingActionButton fab;

  public final FastScrollRecyclerView recyclerView;

  public final FrameLayout emptyContainer;

  public final ImageView headerImage;

  public final View shadowView;

  public final View statusBarView;

  public final Toolbar toolbar;

  public final CollapsingToolbarLayout collapsingToolbar;

  public ListScreenBinding(CoordinatorLayout rootView,
      AppBarLayout appBar, FrameLayout container,
      FloatingActionButton fab, FastScrollRecyclerView recyclerView,
      FrameLayout emptyContainer, ImageView headerImage,
      View shadowView, View statusBarView, Toolbar toolbar,
      CollapsingToolbarLayout collapsingToolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.container = container;
    this.fab = fab;
    this.recyclerView = recyclerView;
    // emptyContainer and container are both FrameLayouts; only their parameter position tells them
    // apart.
    this.emptyContainer = emptyContainer;
    this.headerImage = headerImage;
    this.shadowView = shadowView;
    this.statusBarView = statusBarView;
    this.toolbar = toolbar;
    this.collapsingToolbar = collapsingToolbar;
  }
}

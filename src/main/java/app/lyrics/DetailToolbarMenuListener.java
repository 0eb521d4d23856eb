package app.lyrics;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.ui.scroll.TrackDetailFragment;

/**
 * The detail screens' role of ToolbarMenuListener, copied verbatim so the detail base class does not
 * depend on the lyrics editor: a toolbar item goes to the fragment's handleMenuItem.
 */
public final class DetailToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
  public final Object target;

  public DetailToolbarMenuListener(TrackDetailFragment fragment) {
    target = fragment;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem menuItem) {
        TrackDetailFragment fragment = (TrackDetailFragment) this.target;
        return fragment.handleMenuItem(menuItem);
  }
}

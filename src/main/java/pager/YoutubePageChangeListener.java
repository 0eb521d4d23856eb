package pager;

import androidx.viewpager.widget.ViewPager;

import app.bus.AppPreferences;
import com.dravador.musicat.ui.youtube.YoutubeFragment;

/** Saves the selected YouTube tab and refreshes the toolbar menu for the new page. */
public final class YoutubePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final YoutubeFragment fragment;

    public YoutubePageChangeListener(YoutubeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        AppPreferences.getInstance().setYoutubeTabPos(position);
        fragment.updateMenu(fragment.vb.toolbar.getMenu());
    }
}

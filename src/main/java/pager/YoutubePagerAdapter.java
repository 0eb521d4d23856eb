/*
 * A FragmentPagerAdapter with one page, a YoutubeFoldersFragment titled from a string resource.
 * getFragment prefers the fragment the fragment manager already holds for that page and falls back
 * to this adapter's cached instance.
 */
package pager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravador.musicat.R;

import app.ui.youtubefolders.YoutubeFoldersFragment;

/** The pages of the YouTube section. */
public final class YoutubePagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final ViewPager pager;
    private final FragmentManager manager;

    public YoutubePagerAdapter(Context context, ViewPager pager, FragmentManager manager) {
        // Only the current page's fragment moves up to the resumed state; other page fragments
        // stop at started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.pager = pager;
        this.manager = manager;
    }

    /**
     * Sized to match getCount, so any position other than 0 throws ArrayIndexOutOfBoundsException.
     */
    private final Fragment[] pages = new Fragment[1];

    @Override
    public Fragment getItem(int position) {
        if (pages[position] == null) pages[position] = new YoutubeFoldersFragment();
        return pages[position];
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(R.string.youtube_tab_folders);
    }

    /** The page fragment at position, as the pager added it (made now if not added yet). */
    public Fragment getFragment(int position) {
        // This is the tag FragmentPagerAdapter gives the page fragments it adds; getItemId
        // defaults to the position, so pager id 7 and position 0 give "android:switcher:7:0".
        Fragment f = manager.findFragmentByTag("android:switcher:" + pager.getId() + ":" + getItemId(position));
        return f != null ? f : getItem(position);
    }
}

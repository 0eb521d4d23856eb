/*
 * Inflates fragment_library and holds its toolbar, tab strip and page pager, looked up by id on
 * the inflated root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.dravador.musicat.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Views of fragment_library: toolbar, tabs and the page pager.
 */
public final class LibraryBinding {
    public final LinearLayout root;
    public final Toolbar toolbar;
    public final TabLayout tab;
    public final ViewPager2 viewPager;

    private LibraryBinding(View root) {
        // The cast needs the layout's root element to be a LinearLayout, or construction throws
        // ClassCastException.
        this.root = (LinearLayout) root;
        toolbar = root.findViewById(R.id.toolbar);
        tab = root.findViewById(R.id.tab);
        viewPager = root.findViewById(R.id.viewPager);
    }

    public static LibraryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // With attach true, the view is added to parent at once; with false, parent only supplies
        // layout parameters.
        return new LibraryBinding(inflater.inflate(R.layout.fragment_library, parent, attach));
    }
}

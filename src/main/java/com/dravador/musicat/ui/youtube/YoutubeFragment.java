/*
 * Shows a tabbed screen with a ViewPager of pages and a toolbar in the secondary theme colour, and
 * drives the toolbar menu by hand. onCreateView binds the layout, wires the pager, tabs and
 * toolbar, and then prepares the menu once. onPrepareOptionsMenu and onOptionsItemSelected handle
 * the update notice and search items here and pass any other item to the fragment of the current
 * page. The vb and adapter fields are set in onCreateView, so every other method must run only
 * after it.
 */
package com.dravador.musicat.ui.youtube;

import com.dravador.musicat.ui.amain.MainActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.fragments.base.DismissibleFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.dravador.musicat.R;
import com.dravador.musicat.ui.youtube.search.SearchYoutubeFragment;

import androidx.core.content.ContextCompat;

import app.bus.AppPreferences;
import app.bus.RemoteConfigManager;

import databinding.YoutubeBinding;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Objects;

import app.dialog.ClickHandler;
import app.dialog.NoOpClickListener;

import logging.DebugLog;


import app.ui.menu.MenuItemClickListener;

import pager.YoutubePageChangeListener;
import pager.YoutubePagerAdapter;

import app.music.ToolbarStyler;

import app.tasks.DispatchRunnable;

import app.theme3.ThemeManager;

import app.ui.preview.UpdateDialogListener;

import kotlin.collections.CollectionsKt;
import androidx.viewbinding.ViewBindings;

public final class YoutubeFragment extends DismissibleFragment {
    public static final YoutubeFragment NULL_INSTANCE = null;
    /**
     * Assigned in onCreateView; every other method reads the pager and toolbar through it.
     */
    public YoutubeBinding vb;
    /**
     * Maps pager positions to page fragments; the menu methods use it to find the fragment of the
     * current page.
     */
    public YoutubePagerAdapter adapter;
    
    /**
     * Returns false whichever page is showing.
     */
    @Override
    public boolean isDismissible() {
        final int currentItem = ((ViewPager) vb.viewPager).getCurrentItem();
        final Fragment currentFragment = adapter.getFragment(currentItem);
        return false;
    }
    
    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent because the fragment manager attaches the returned root view
        // itself.
        final View view = getLayoutInflater().inflate(R.layout.fragment_youtube, null, false);
        // the id of the first required child view that could not be found
        int missingId = R.id.app_bar;
        YoutubeBinding binding = null;
        final AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(view, R.id.app_bar);
        if (appBar != null) {
            missingId = R.id.tab;
            final TabLayout tab = (TabLayout) ViewBindings.findChildViewById(view, R.id.tab);
            if (tab != null) {
                missingId = R.id.toolbar;
                final Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                if (toolbar != null) {
                    missingId = R.id.view_pager;
                    final ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(view, R.id.view_pager);
                    if (viewPager != null) {
                        binding = new YoutubeBinding((CoordinatorLayout) view, appBar, tab, toolbar, viewPager);
                    }
                }
            }
        }
        if (binding == null) {
            // Fails at once rather than building a binding with a null child that would break
            // later calls.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }
        vb = binding;
        final Context context = requireActivity().getApplicationContext();
        adapter = new YoutubePagerAdapter(context, (ViewPager) vb.viewPager, getChildFragmentManager());
        ((ViewPager) vb.viewPager).setAdapter(adapter);
        ((ViewPager) vb.viewPager).setOffscreenPageLimit(2);
        ((ViewPager) vb.viewPager).setCurrentItem(Math.min(AppPreferences.getInstance().getYoutubeTabPos(), 1));
        ((ViewPager) vb.viewPager).addOnPageChangeListener(new YoutubePageChangeListener(this));
        ((TabLayout) vb.tab).setVisibility(View.VISIBLE);
        ((TabLayout) vb.tab).setupWithViewPager((ViewPager) vb.viewPager);
        
        ((TabLayout) vb.tab).setBackgroundColor(ThemeManager.getSecondaryColor());
        ((TabLayout) vb.tab).setTabTextColors(
            ThemeManager.getOnSecondaryColor(),
                                                      ThemeManager.getOnSecondaryColor());
        
        // The options menu of the host is not used; the toolbar carries its own menu, and this
        // class prepares it and routes its clicks.
        setHasOptionsMenu(false);
        ((Toolbar) vb.toolbar).setVisibility(View.VISIBLE);
        ((Toolbar) vb.toolbar).setOnMenuItemClickListener(new MenuItemClickListener(this));
        ((Toolbar) vb.toolbar).setNavigationOnClickListener(new ClickHandler(this));
        ((Toolbar) vb.toolbar).inflateMenu(R.menu.menu_youtube);
        ToolbarStyler.INSTANCE.tintToolbarForBackground((Toolbar) vb.toolbar, ThemeManager.getSecondaryColor(), true,
                                                 CollectionsKt.listOf(R.id.item_update_noti));
        ((Toolbar) vb.toolbar).setBackgroundColor(ThemeManager.getSecondaryColor());
        // Must come after inflateMenu and after the adapter is set, because it hides the inflated
        // items and asks the current page fragment to prepare them.
        onPrepareOptionsMenu(((Toolbar) vb.toolbar).getMenu());
        
        return vb.getRoot();
    }
    
    
    /** The toolbar's menu items are handled as options items. */
    public boolean handleToolbarMenuItem(@NonNull MenuItem item) {
        // Routes toolbar clicks through the same path as options items, so both lead to the same
        // handling.
        return onOptionsItemSelected(item);
    }

    @SuppressLint("NonConstantResourceId")
    @Override public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final FragmentActivity activity = getActivity();
        // A fragment that is detached handles nothing, so the item is left to others.
        if (activity == null) {
            return false;
        }
        
        if (item.getItemId() == R.id.item_update_noti) {
            final Context context = requireContext();
            final Drawable notiDrawable = ContextCompat.getDrawable(context, R.drawable.ic_update_24dp);
            // Throws if the icon resource cannot be loaded, before any dialog is built.
            Objects.requireNonNull(notiDrawable);
            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.MyMaterialAlertDialogTheme)
                .setIcon(notiDrawable)
                .setTitle(R.string.update_noti_title)
                .setMessage(R.string.update_noti_msg)
                .setNegativeButton(R.string.update_noti_btn_cancel, NoOpClickListener.INSTANCE)
                .setPositiveButton(R.string.update_noti_btn_ok,
                                   new UpdateDialogListener(context));
            // The cancel button has a no-op listener, so it only closes the dialog; the OK button
            // goes to UpdateDialogListener.
            builder.show();
            return true;
        }
        else if (item.getItemId() == R.id.item_youtube_search) {
            final Fragment f = new SearchYoutubeFragment();
            Bundle arg = new Bundle();
            // The search screen starts with a null query.
            arg.putString("query", null);
            f.setArguments(arg);
            // The search fragment is added only when the host is MainActivity, but the item still
            // counts as handled in either case.
            if (activity instanceof MainActivity) {
                final FragmentManager manager = ((MainActivity) activity).getSupportFragmentManager();
                final FragmentTransaction tx = manager.beginTransaction();
                tx.setReorderingAllowed(true);
                tx.add(R.id.fragment_container, f);
                // Putting the transaction on the back stack lets Back remove the search screen and
                // show this one again.
                tx.addToBackStack("Detailed");
                final AppPreferences pref = AppPreferences.getInstance();
                // the transition branch is never taken for this fragment
                if (pref.getUseTransitionEffect() && false) {
                    Objects.requireNonNull(DebugLog.Companion);
                }
                tx.commit();
            }
            return true;
        }
        else {
            // Any other item belongs to the current page, so that page's fragment handles it.
            final Fragment cf = adapter.getFragment(((ViewPager) vb.viewPager).getCurrentItem());
            boolean r = cf.onOptionsItemSelected(item);
            ((Toolbar) vb.toolbar).post(new DispatchRunnable(this));
            return r;
        }
    }
    
    /** Sets the toolbar menu for the current page. */
    public void updateMenu(Menu menu) {
        // Lets callers refresh the toolbar menu, for example after the page changes.
        onPrepareOptionsMenu(menu);
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        // Hides every toolbar item first, so only the items that the page and the steps below turn
        // back on stay visible.
        for (int i = 0, e = ((Toolbar) vb.toolbar).getMenu().size(); i < e; ++i)
            ((Toolbar) vb.toolbar).getMenu().getItem(i).setVisible(false);
        final Fragment f = adapter.getFragment(((ViewPager) vb.viewPager).getCurrentItem());
        // The fragment of the current page may now show its own items on the menu it is given.
        f.onPrepareOptionsMenu(menu);
        final MenuItem searchItem = ((Toolbar) vb.toolbar).getMenu().findItem(R.id.item_youtube_search);
        if (searchItem != null) {
            // Search stays visible on every page and overrides anything the page set.
            searchItem.setVisible(true);
        }
        final MenuItem notiItem = ((Toolbar) vb.toolbar).getMenu().findItem(R.id.item_update_noti);
        if (notiItem != null) {
            // The update notice is visible only while RemoteConfigManager reports that an update
            // is available.
            notiItem.setVisible(RemoteConfigManager.getInstance().isUpdateAvailable());
        }
    }
}

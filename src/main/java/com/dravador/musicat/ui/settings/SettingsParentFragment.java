/*
 * Hosts settings inside a themed screen: a toolbar titled from the fragment's title argument sits
 * above a container into which a SettingsFragment is placed through the child fragment manager.
 * onAttach reads the title before onCreateView needs it for the toolbar and as the child
 * fragment's tag. Dismissal pops the hosting activity's fragment back stack, and the toolbar's
 * navigation button ends up with a listener built around this fragment. Required views are found
 * by id, and onCreateView throws, naming the id, if the container or toolbar is missing.
 */
package com.dravador.musicat.ui.settings;

import app.dialog.ClickHandler;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.dravador.musicat.databinding.FragmentSettingsParentBinding;

import app.music.ToolbarStyler;

import app.settings.SettingsFragment;

import app.bus.ClickActionListener;

import app.theme3.ThemeManager;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

import app.fragments.base.DismissibleFragment;

import androidx.viewbinding.ViewBindings;

public final class SettingsParentFragment extends DismissibleFragment {
    public static final SettingsParentFragment NO_INSTANCE = null;
    public FragmentSettingsParentBinding binding;
    public String title = "";

    @Override
    public boolean isDismissible() {
        FragmentActivity activity = this.requireActivity();
        // Returns whether popBackStackImmediate removed an entry; with an empty back stack it
        // returns false and nothing is dismissed.
        return !(activity instanceof FragmentActivity) ? false : ((FragmentActivity) activity).getSupportFragmentManager().popBackStackImmediate();
    }

    /** The toolbar's up button: leaves settings the way back does. */
    public void navigateUp() {
        // The boolean result is dropped, so an empty back stack leaves the screen as it is.
        isDismissible();
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);

        // requireArguments throws if no arguments were set; a missing title key falls back to an
        // empty string.
        String name = this.requireArguments().getString("title");
        this.title = name == null ? "" : name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated with this fragment's own inflater and no parent, so the container argument
        // contributes no layout params.
        View vb = this.getLayoutInflater().inflate(com.dravador.musicat.R.layout.fragment_settings_parent, null, false);
        // Opaque and clickable, as it is added over the section.
        vb.setBackgroundColor(ThemeManager.getBackgroundColor());
        vb.setClickable(true);
        // id tracks which required view is being looked up, so the exception below names the one
        // that was missing.
        int id = com.dravador.musicat.R.id.prefContainer;
        FrameLayout prefContainer = (FrameLayout) ViewBindings.findChildViewById(vb, com.dravador.musicat.R.id.prefContainer);
        if (prefContainer != null) {
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(vb, com.dravador.musicat.R.id.toolbar);
            if (toolbar != null) {
                ((Toolbar) (this.binding = new FragmentSettingsParentBinding((LinearLayout) vb, prefContainer, toolbar)).toolbar).setTitle(this.title);
                FragmentSettingsParentBinding var10000 = this.binding;
                if (var10000 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vb");
                    throw null;
                }
                ((Toolbar) var10000.toolbar).setNavigationOnClickListener(new ClickHandler(this));
                ToolbarStyler var3 = ToolbarStyler.INSTANCE;
                FragmentSettingsParentBinding var4 = this.binding;
                if (var4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vb");
                    throw null;
                }
                Toolbar toolbarView = (Toolbar) var4.toolbar;
                ThemeManager themeManager = ThemeManager.INSTANCE;
                // Toolbar icons and text are tinted against the theme's secondary colour.
                var3.tintToolbarForBackground(toolbarView, ThemeManager.getSecondaryColor(), false, kotlin.collections.CollectionsKt.emptyList());
                // A toolbar keeps one navigation listener, so the ClickActionListener set next
                // replaces the ClickHandler set above.
                var4 = this.binding;
                if (var4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vb");
                    throw null;
                }

                ((Toolbar) var4.toolbar).setNavigationOnClickListener(new ClickActionListener(this));

                // A new SettingsFragment is placed in prefContainer unless one was already
                // restored there.
                FragmentManager var9 = this.getChildFragmentManager();
                if (var9.findFragmentById(com.dravador.musicat.R.id.prefContainer) == null) {
                    FragmentTransaction var5 = var9.beginTransaction();
                    // The transaction is added to the child back stack with no name, so popping
                    // that stack takes the SettingsFragment out again.
                    var5.addToBackStack(null);
                    // The title doubles as the SettingsFragment's tag.
                    var5.replace(com.dravador.musicat.R.id.prefContainer, new SettingsFragment(), this.title);
                    // commit is asynchronous, so the SettingsFragment appears after this view has
                    // been returned.
                    var5.commit();
                }

                var10000 = this.binding;
                if (var10000 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vb");
                    throw null;
                }
                return var10000.getRoot();
            }

            // Reached only when prefContainer exists but the toolbar does not.
            id = com.dravador.musicat.R.id.toolbar;
        }

        // getResourceName turns the missing id into its resource name for the message.
        String var7 = vb.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(var7));
    }


}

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
import androidx.fragment.app.c0_2;
import androidx.fragment.app.k0_2;
import androidx.fragment.app.q_2;

import app.music.ToolbarStyler;

import app.settings.SettingsFragment;

import app.bus.ClickActionListener;

import app.theme3.ThemeManager;

import activity.FragmentActivity;

import internal.Intrinsics;

import app.fragments.base.DismissibleFragment;

import util.ViewFinder;

/**
 * Hosts a SettingsFragment under a toolbar that shows the title passed in the arguments.
 */
public final class SettingsParentFragment extends DismissibleFragment {
    public static final SettingsParentFragment NO_INSTANCE = null;
    public k0_2 binding;
    public String title = "";

    @Override
    public boolean isDismissible() {
        q_2 activity = this.A0();
        // Always false when the host activity is not a FragmentActivity.
        return !(activity instanceof FragmentActivity) ? false : ((FragmentActivity) activity).getSupportFragmentManager().Z();
    }

    @Override
    public void b0(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.b0(context);

        String name = this.B0().getString("title");
        // A missing "title" argument becomes an empty string, so the toolbar never gets a null
        // title.
        this.title = name == null ? "" : name;
    }

    @Override
    public View f0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The layout is inflated without a parent, so the passed container is not used for layout
        // params.
        View vb = this.I().inflate(com.dravador.musicat.R.layout.fragment_settings_parent, null, false);
        // id holds the first required view that was not found. It starts as prefContainer and
        // becomes toolbar only if prefContainer exists but toolbar does not.
        int id = com.dravador.musicat.R.id.prefContainer;
        FrameLayout prefContainer = (FrameLayout) ViewFinder.findView(vb, com.dravador.musicat.R.id.prefContainer);
        if (prefContainer != null) {
            Toolbar toolbar = (Toolbar) ViewFinder.findView(vb, com.dravador.musicat.R.id.toolbar);
            if (toolbar != null) {
                ((Toolbar) (this.binding = new k0_2((LinearLayout) vb, prefContainer, toolbar)).d).setTitle(this.title);
                k0_2 var10000 = this.binding;
                if (var10000 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vb");
                    throw null;
                }
                ((Toolbar) var10000.d).setNavigationOnClickListener(new ClickHandler(this));
                ToolbarStyler var3 = ToolbarStyler.INSTANCE;
                k0_2 var4 = this.binding;
                if (var4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vb");
                    throw null;
                }
                Toolbar toolbarView = (Toolbar) var4.d;
                ThemeManager themeManager = ThemeManager.INSTANCE;
                // The toolbar is tinted with the current theme's secondary colour.
                ToolbarStyler.tintToolbarAutoDefaults$default(var3, toolbarView, ThemeManager.getSecondaryColor(), false, null, 12);
                var4 = this.binding;
                if (var4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vb");
                    throw null;
                }

                ((Toolbar) var4.d).setNavigationOnClickListener(new ClickActionListener(this));

                // A new SettingsFragment is created on every view creation and placed in
                // prefContainer.
                c0_2 var9 = this.A();
                androidx.fragment.app.a_2 var5 = new androidx.fragment.app.a_2(var9);
                var5.e(null);
                var5.k(com.dravador.musicat.R.id.prefContainer, new SettingsFragment(), this.title);
                var5.f();

                var10000 = this.binding;
                if (var10000 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vb");
                    throw null;
                }
                return var10000.p();
            }

            id = com.dravador.musicat.R.id.toolbar;
        }

        String var7 = vb.getResources().getResourceName(id);
        // The message names the missing view, for example "Missing required view with ID:
        // …/toolbar".
        throw new NullPointerException("Missing required view with ID: ".concat(var7));
    }


}

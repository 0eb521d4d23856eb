/*
 * Holds the settings parent screen's toolbar and the FrameLayout named prefContainer, under a
 * LinearLayout root that getRoot returns. The constructor stores views found elsewhere exactly as
 * given and looks nothing up.
 */
package com.dravador.musicat.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

/** View binding of fragment_settings_parent. */
public final class FragmentSettingsParentBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final FrameLayout prefContainer;
    public final Toolbar toolbar;

    public FragmentSettingsParentBinding(LinearLayout rootView, FrameLayout prefContainer, Toolbar toolbar) {
        this.rootView = rootView;
        this.prefContainer = prefContainer;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

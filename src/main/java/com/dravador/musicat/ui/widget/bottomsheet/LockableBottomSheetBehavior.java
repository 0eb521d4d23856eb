package com.dravador.musicat.ui.widget.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Every override checks locked before delegating, so locking or unlocking takes effect on the next
 * event without touching the sheet's state.
 */
public final class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    // when set, the sheet ignores touch and nested-scroll input
    public boolean locked;

    public LockableBottomSheetBehavior() {
        super();
    }

    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean g(CoordinatorLayout parent, V child, MotionEvent event) {
        // Short-circuits: while locked the base class never sees the event and false is returned.
        return !locked && super.g(parent, child, event);
    }

    @Override
    public boolean j(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return !locked && super.j(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void k(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int type) {
        // Skipping super while locked leaves consumed untouched.
        if (!locked) {
            super.k(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean p(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int axes, int type) {
        // Returning before the reset keeps the inherited fields as they were while locked.
        if (locked) {
            return false;
        }
        // reset the inherited nested-scroll state, then accept vertical scrolls only
        I = 0;
        J = false;
        return (axes & 2) != 0;
    }

    @Override
    public void q(CoordinatorLayout coordinatorLayout, V child, View target, int type) {
        if (!locked) {
            super.q(coordinatorLayout, child, target, type);
        }
    }

    @Override
    public boolean r(CoordinatorLayout parent, V child, MotionEvent event) {
        return !locked && super.r(parent, child, event);
    }
}

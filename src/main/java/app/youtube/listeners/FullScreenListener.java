/*
 * Handles the YouTube player's full-screen enter and exit callbacks for a
 * YoutubeVideoListFragment. Each callback requests a screen orientation on the fragment's
 * activity, sets system UI flags on the window of the FullScreenHelper's activity, then sets the
 * visibility of every view the helper lists. The helper is read from the fragment on each call, so
 * it must be assigned before the player reports either event.
 */
package app.youtube.listeners;

import android.app.Activity;
import android.view.View;

import com.dravador.musicat.ui.youtube.player.YoutubeVideoListFragment;


import helpers.FullScreenHelper;

import kotlin.jvm.internal.Intrinsics;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;

public final class FullScreenListener implements YouTubePlayerFullScreenListener {
    public final YoutubeVideoListFragment fragment;

    public FullScreenListener(YoutubeVideoListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Switches to landscape (0) and hides the bars and the helper's views; onYouTubePlayerExitFullScreen undoes
     * each step.
     */
    @Override
    public void onYouTubePlayerEnterFullScreen() {
        Activity activity = this.fragment.getActivity();
        // A detached fragment has no activity; the orientation request is skipped but the helper
        // steps still run.
        if (activity != null) {
            activity.setRequestedOrientation(0);
        }
        FullScreenHelper helper = this.fragment.fullScreenHelper;
        // The orientation request above has already been made when an unset helper throws here.
        if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fullScreenHelper");
            throw null;
        }
        // immersive mode: hide the system bars and the helper's views
        ((Activity) helper.activity).getWindow().getDecorView().setSystemUiVisibility(5894);
        for (View view : (View[]) helper.views) {
            view.setVisibility(8);
            view.invalidate();
        }
    }

    @Override
    public void onYouTubePlayerExitFullScreen() {
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            // Requests orientation 1 outright rather than restoring whatever was requested before
            // entry.
            activity.setRequestedOrientation(1);
        }
        FullScreenHelper helper = this.fragment.fullScreenHelper;
        if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fullScreenHelper");
            throw null;
        }
        ((Activity) helper.activity).getWindow().getDecorView().setSystemUiVisibility(256);
        for (View view : (View[]) helper.views) {
            view.setVisibility(0);
            view.invalidate();
        }
    }
}

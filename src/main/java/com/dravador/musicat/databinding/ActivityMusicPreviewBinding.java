/*
 * Holds the preview screen's playback display and control views as final fields, under a
 * LinearLayout root that getRoot returns. The public constructor takes views the caller has
 * already found and checks none of them, so any argument passed as null stays null in its field.
 */
package com.dravador.musicat.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of activity_music_preview. */
public final class ActivityMusicPreviewBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView brand;
    public final ImageButton close;
    public final TextView currentTime;
    public final TextView line1;
    public final ImageButton playToggle;
    public final SeekBar seekbar;
    public final TextView totalTime;

    public ActivityMusicPreviewBinding(LinearLayout rootView, ImageView brand, ImageButton close, TextView currentTime,
            TextView line1, ImageButton playToggle, SeekBar seekbar, TextView totalTime) {
        this.rootView = rootView;
        this.brand = brand;
        this.close = close;
        this.currentTime = currentTime;
        this.line1 = line1;
        this.playToggle = playToggle;
        this.seekbar = seekbar;
        this.totalTime = totalTime;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
